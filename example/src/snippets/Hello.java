public class Hello {
    // START SNIPPET: greet
    static String greet(String name) {
        return "<b>" + name + "</b> & co";
    }
    // END SNIPPET: greet
}
