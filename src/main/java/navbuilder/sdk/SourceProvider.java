/*
 * Supplies RecordStore objects by name; both open and getSource may throw SdkException2.
 */
package navbuilder.sdk;

public interface SourceProvider {
   RecordStore getSource(String name, boolean flag) throws SdkException2;

   void open(String name) throws SdkException2;
}
