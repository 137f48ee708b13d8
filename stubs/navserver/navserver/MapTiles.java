/*
 * Stand-in for the server's maptile-source service: answers the SDK's maptile-source query
 * (MapTileSourceHandler) with the tile sources of its data file, maptiles.txt beside this file, as
 * one maptile-source element whose url is the tile endpoint (TileServer) and one url-args-template
 * per source (type, template, min-zoom, max-zoom, tile-size). A query with want-shared-maps also
 * gets each source's tile-store-template, the client's cache key.
 */
package navserver;

import com.navbuilder.nb.NBException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import navbuilder.sdk.DataNode;
import navbuilder.sdk.FieldReader;
import navbuilder.sdk.XmlNode;

public class MapTiles {

    /** The data file, relative to the project's root (the working directory of tests and the device). */
    public static final Path DATA = Paths.get("stubs/navserver/navserver/maptiles.txt");

    static class Source {
        String type, template;
        int minZoom, maxZoom, tileSize;
    }

    static List<Source> load(Path file) throws IOException {
        List<Source> sources = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|");
            Source s = new Source();
            s.type = f[0];
            s.template = f[1];
            s.minZoom = Integer.parseInt(f[2]);
            s.maxZoom = Integer.parseInt(f[3]);
            s.tileSize = Integer.parseInt(f[4]);
            sources.add(s);
        }
        return sources;
    }

    /** The reply to a maptile-source query: the sources, their tiles served by TileServer. */
    public static DataNode answer(XmlNode query) throws NBException {
        List<Source> sources;
        String tiles;
        try {
            sources = load(DATA);
            tiles = TileServer.start(0);
        } catch (IOException e) {
            throw new NBException(2001, "tile server: " + e);
        }
        DataNode reply = new DataNode("maptile-source-reply");
        DataNode source = new DataNode("maptile-source");
        DataNode url = new DataNode("url");
        url.putEncodedText("value", tiles);
        source.addChild(url);
        boolean shared = query.hasChild("want-shared-maps");
        for (Source s : sources) {
            DataNode template = new DataNode("url-args-template");
            template.putEncodedText("type", s.type);
            template.putEncodedText("template", s.template);
            FieldReader.writeInt(template, "min-zoom", s.minZoom);
            FieldReader.writeInt(template, "max-zoom", s.maxZoom);
            FieldReader.writeInt(template, "tile-size", s.tileSize);
            if (shared) {
                template.putEncodedText("tile-store-template", s.type + "/$z/$x/$y");
            }
            source.addChild(template);
        }
        reply.addChild(source);
        NavServer.log("maptile-source: " + sources.size() + " tile sources at " + tiles);
        return reply;
    }
}
