/*
 * Unchecked SDK exception that keeps its own cause; getCause returns null unless it was built from
 * a Throwable, whose message becomes this message.
 */
package navbuilder.sdk;

public final class SdkException2 extends RuntimeException {
    private Throwable cause;

    public SdkException2() {
    }

    public SdkException2(String rMessage) {
        super(rMessage);
    }

    public SdkException2(Throwable jCause) {
        super(jCause.getMessage());
        this.cause = jCause;
    }

    @Override
    public final Throwable getCause() {
        return this.cause;
    }
}
