/*
 * Keeps TextSpan entries in insertion order in a Vector; getText casts the element back, and
 * elementAt throws for an index outside 0 to count minus one.
 */
package navbuilder.sdk;

import java.util.Vector;

public final class FormattedTextList
{
    private Vector elements;

    public FormattedTextList()
    {
        elements = new Vector(1);
    }

    public final void addText(TextSpan textspan)
    {
        elements.addElement(textspan);
    }

    public final TextSpan getText(int i) throws IndexOutOfBoundsException
    {
        return (TextSpan)elements.elementAt(i);
    }

    public final int getFormattedTextCount()
    {
        return elements.size();
    }
}
