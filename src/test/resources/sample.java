// START SNIPPET: one
int one = 1;
// END SNIPPET: one
// START SNIPPET: two
if (a < b && c) {}
// END SNIPPET: two
