/*
 * Holds a point of interest's id, a key-to-string content table and a list of opinion labels with
 * float confidences. putContent fills the table that translate reads back by key. addOpinionIndex
 * parses each value into a Translator.LabelEntry, and toString renders the id, the labels and the
 * content for display.
 */
package navbuilder.sdk;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class PoiRecord2
    implements Translator
{

	@Override
	public final String translate(String key)
	{
		// Returns null for a key that was never stored.
		return (String) content.get(key);
	}

	public PoiRecord2(String id)
	{
		this.id = id;
		// Both collections start with capacity one and grow as entries are added.
		content = new Hashtable(1);
		opinionIndices = new Vector(1);
	}

	public final void putContent(KeyValue pair)
	{
		// Hashtable rejects null keys and values with NullPointerException, and a repeated key
		// replaces the earlier value.
		content.put(pair.getKey(), pair.getValue());
	}

	public final void addOpinionIndex(KeyValue pair)
	{
		try
		{
			// A value such as "0.75" yields a label with confidence 0.75; a non-numeric value logs
			// a message and the exception, and no label is added.
			float confidence = Float.parseFloat(pair.getValue());
			Translator.LabelEntry label = new Translator.LabelEntry(pair.getKey(), confidence);
			opinionIndices.addElement(label);
		} catch(NumberFormatException numberformatexception)
		{
			ErrorReporter.log("Can't parse Opinion Index value", 2L, (byte) 2);
			ErrorReporter.log(numberformatexception, 2L, (byte) 2);
		}
	}

	@Override
	public final String toString()
	{
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append("POI ID: ").append(id).append("\n");
		if(opinionIndices.size() != 0)
		{
			stringbuffer.append("Opinion Indicies: ").append("\n");
			for(int i = 0; i < opinionIndices.size(); i++)
			{
				Translator.LabelEntry label = (Translator.LabelEntry)opinionIndices.elementAt(i);
				stringbuffer.append((new StringBuilder()).append(label.text).append(": ").toString()).append(label.confidence).append("\n");
			}

		}
		if(content.size() != 0)
		{
			stringbuffer.append("POI Content: ").append("\n");
			// Hashtable keys come back in no guaranteed order, so content lines need not follow
			// insertion order.
			for(Enumeration enumeration = content.keys(); enumeration.hasMoreElements();)
			{
				String key = (String)enumeration.nextElement();
				String value = (String)content.get(key);
				stringbuffer.append((new StringBuilder()).append(key).append(": ").toString()).append(value).append("\n");
			}

		}
		return stringbuffer.toString();
	}

	private String id;
	private Hashtable content;
	private Vector opinionIndices;
}
