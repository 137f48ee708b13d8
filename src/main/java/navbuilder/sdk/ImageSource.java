package navbuilder.sdk;

//
// Describes an image by its URL or its binary data
//
public interface ImageSource
{

    //
    // Returns the URL of the image
    //
    public abstract String getImageUrl();

    //
    // Returns the binary data of the image
    //
    public abstract byte[] getImageBinary();

}
