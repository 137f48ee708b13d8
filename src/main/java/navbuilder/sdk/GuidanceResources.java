/*
 * Builds a registry that maps "text", "image" and "voice" to the first three given providers in
 * that order, then calls freeze on it. The getters look up the text and image entries. The
 * providers array must hold at least three elements.
 */
package navbuilder.sdk;

public class GuidanceResources {

    private IsetRegistry resourceManager;

    public GuidanceResources(ValueProvider[] providers) {
        if (resourceManager == null) {
            resourceManager = new IsetRegistry();
            resourceManager.register("text", "directions", providers[0]);
            resourceManager.register("image", "images", providers[1]);
            resourceManager.register("voice", "config.tps", providers[2]);
            resourceManager.freeze();
        }
    }

    public VoiceTurnResolver getImageResource() {
        return resourceManager.get("image");
    }

    public VoiceTurnResolver getTextResource() {
        return resourceManager.get("text");
    }
}
