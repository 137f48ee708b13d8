package navbuilder.sdk;

/** This exception can be thrown by the SDK. */
public class SdkException extends Exception {

   /**
    * Creates a new instance of <code>SdkException</code>
    * with the given detail message.
    * @param msg the message text for the exception.
    */
   public SdkException(String msg) {
      // The message is kept as the exception's detail text.
      super(msg);
   }
}
