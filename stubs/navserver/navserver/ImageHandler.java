/*
 * Stand-in for the server's image service: answers the SDK's load-image-request (ImageRequestBuilder,
 * sent in a coupon query) with the bytes of the image file named as the URL's last path segment
 * in the images folder beside this file. An image it doesn't have is a load-image-error 4000;
 * a coupon query without a load-image-request is refused with error 4299 (not supported).
 */
package navserver;

import com.navbuilder.nb.NBException;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import navbuilder.sdk.DataNode;
import navbuilder.sdk.FieldReader;
import navbuilder.sdk.XmlNode;
import navbuilder.sdk.XmlUtil;

public class ImageHandler {

    /** The images folder, relative to the project's root (the working directory of tests and the device). */
    public static final Path IMAGES = Paths.get("stubs/navserver/navserver/images");

    public static DataNode coupon(XmlNode query) throws NBException {
        XmlNode request = XmlUtil.getSingleChild(query, "load-image-request");
        if (request == null) {
            throw new NBException(4299, "only load-image-request is served");
        }
        String url = Places.text(request, "image-url");
        String name = url.substring(url.lastIndexOf('/') + 1);
        Path file = IMAGES.resolve(name);
        DataNode reply = new DataNode("coupon-reply");
        if (!name.isEmpty() && Files.isRegularFile(file)) {
            try {
                new DataNode("load-image-reply", reply).putAttachment("image", Files.readAllBytes(file));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            NavServer.log("load-image-request: " + url + " is " + file);
        } else {
            FieldReader.writeNumber(new DataNode("load-image-error", reply), "code", 4000);
            NavServer.log("load-image-request: no image for " + url);
        }
        return reply;
    }
}
