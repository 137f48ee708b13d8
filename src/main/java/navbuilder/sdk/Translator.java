/*
 * Maps an input string to a translated string. LabelEntry pairs a text with a confidence value and
 * cannot change after construction.
 */
package navbuilder.sdk;

/**
 * Translates a given string.
 */
public interface Translator
{

    public String translate(final String arg);
    
    static final class LabelEntry
    {
        public final String text;
        public final float confidence;

        public LabelEntry(final String text, final float confidence)
        {
            this.text = text;
            this.confidence = confidence;
        }
    }

}
