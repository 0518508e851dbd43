package app.privacy;

/**
 * Holds one policy section's heading and body text.
 */
public class PolicyItem {

    public String title, body;
}
