// Stand-in for the ad SDK's load error (not served here; no ad service is rebuilt).
package k1;

public class m_2 extends a_2 {
    private final String message;

    public m_2(String message) {
        this.message = message;
    }

    /** The error's message. */
    public String c() {
        return message;
    }
}
