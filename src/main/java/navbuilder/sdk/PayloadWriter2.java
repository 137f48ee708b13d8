/*
 * Serializes an XML node tree into one byte array. The layout is a varint of the index event
 * count, followed by header, index and data sections. write walks the tree depth first and looks
 * up each node's part in the config. For each node it records its sibling and child flags, its
 * part, and its field bytes in the part's fieldOrder.
 */
package navbuilder.sdk;

import java.util.Enumeration;

public final class PayloadWriter2
{
    private ResponseData config;
    private TwoBitEncoder headerSection;
    private EventCounter indexSection;
    private DataWriter dataSection;

    public PayloadWriter2( ResponseData config )
    {
        this.config = config;
        headerSection = new TwoBitEncoder();
        indexSection = new EventCounter();

        String transform = "obsecurity";
        // When the config has the obsecurity flag, the data section is a ByteInverter instead of a
        // plain DataWriter.
        if ( this.config.hasFlag( transform ) == true ) {
            dataSection = new ByteInverter();
        }
        else {
            dataSection = new DataWriter();
        }
    }

    private void writeRecursive( XmlNode request, boolean isLast )
    {
        CacheKey partConfig = config.findPart( request );
        if ( partConfig == null ) {
            throw new TemplateException( request );
        }

        // The first flag tells whether this node is the last among its siblings, and the second
        // whether it has no children. The root is always passed as last.
        headerSection.encode( isLast, request.getChildren().hasMoreElements() == false );
        indexSection.add( partConfig );

        for ( Enumeration structOrder = partConfig.fieldOrder.elements(); structOrder.hasMoreElements(); ) {
            String dataID = (String) structOrder.nextElement();
            byte[] data = request.getData( dataID );
            // A field named in fieldOrder but missing from the node aborts the whole write.
            if ( data == null ) {
                throw new TemplateException( partConfig );
            }
            dataSection.append( data );
        }
        for ( Enumeration children = request.getChildren(); children.hasMoreElements(); ) {
            // isLast is read after nextElement has advanced, so it is true only for the final
            // child.
            writeRecursive( (XmlNode) children.nextElement(), children.hasMoreElements() == false );
        }
    }

    /** Finalizes the requests and stops accepting more input */
    public final void close()
    {
        headerSection.finish();
        indexSection.finish();
        dataSection.finish();
    }

    public final void write( XmlNode request )
    {
        writeRecursive( request, true );
    }

    public final int size()
    {
        int length = 0;

        // counts up to 127 take a single byte
        length += indexSection.eventCount <= 127L ? 1 : VarInt.encode( indexSection.eventCount ).length;

        length += headerSection.size();
        length += indexSection.size();
        length += dataSection.size();

        return length;
    }

    public final void writeTo( byte[] buf, int pos )
    {
        ByteArrayWriter stream = new ByteArrayWriter( buf, pos );

        // The space check uses the full size() before any byte is written, so a short array is
        // left untouched.
        if ( ( buf.length - pos ) < size() ) {
            throw new IllegalArgumentException( "array too short" );
        }

        // first write off the index size
        byte[] indexCount = VarInt.encode( indexSection.eventCount );
        stream.write( indexCount );

        stream.write( headerSection.toByteArray() );
        stream.write( indexSection.toByteArray() );
        stream.write( dataSection.toByteArray() );
    }
}
