/*
 * Decodes a binary packet into an XmlNode tree. The packet starts with a count i, followed by i
 * packed 2-bit codes, then i template ids resolved through the ResponseData. A NodeTree built from
 * the codes and templates gives the number of data blocks that follow, and each block is read in
 * turn. The first node of the tree is returned.
 */
package navbuilder.sdk;

public final class PacketDecoder
{

    private PacketDecoder(ResponseData responsedata)
    {
        reader = responsedata;
    }

    public static XmlNode decodePacket(ResponseData responsedata, BinaryReader binaryreader)
        throws SdkException, DataException
    {
        PacketDecoder packetdecoder = new PacketDecoder(responsedata);
        try
        {
            // A count of zero or less throws EmptyPacketException.
            int i = (int)VarIntReader.read(binaryreader);
            if(i <= 0)
                throw new EmptyPacketException();
            int ai[] = new int[i];
            byte byte0 = 4;
            int l1 = 0;
            // each byte packs four 2-bit values, most significant pair first, bits swapped within a pair
            for(int j = 0; j < i;)
            {
                byte byte1 = binaryreader.readByte();
                // The last byte may carry fewer than four values. For example, with i = 6 the
                // second byte yields two values, taken from its top two pairs (k = 3 and 2).
                if((l1 = i - j) > byte0)
                    l1 = byte0;
                int k = 3;
                while(k >= byte0 - l1)
                {
                    // For k = 3, bit 7 becomes the low bit and bit 6 the high bit, so bits 7..6 of
                    // 10 give the value 1.
                    ai[j] = byte1 >>> (k << 1) + 1 & 1 | (byte1 >>> (k << 1) & 1) << 1;
                    k--;
                    j++;
                }
            }

            CacheKey acachekey[] = new CacheKey[i];
            for(int i1 = 0; i1 < i; i1++)
            {
                int k1 = (int)VarIntReader.read(binaryreader);
                CacheKey cachekey = packetdecoder.reader.getPart(k1);
                // Every id must name a known template; an unknown one throws
                // MissingTemplateException.
                if(cachekey == null)
                    throw new MissingTemplateException();
                acachekey[i1] = cachekey;
            }

            packetdecoder.template = new NodeTree(ai, acachekey);
            int j1 = packetdecoder.template.totalSize;
            // The reader chosen here, based on the obsecurity flag, is used for every block read
            // below.
            ByteReader bytereader = packetdecoder.reader.hasFlag("obsecurity") ? new TransformingStream(binaryreader) : new ByteReader(binaryreader);
            byte abyte1[][] = new byte[j1][];
            for(int l = 0; l < abyte1.length; l++)
                abyte1[l] = bytereader.readAll();

            packetdecoder.template.blockData = abyte1;
        }
        catch(SdkException sdkexception)
        {
            // SdkException and DataException pass through unchanged, and any other exception
            // becomes a NavException carrying its text.
            throw sdkexception;
        }
        catch(DataException dataexception)
        {
            throw dataexception;
        }
        catch(Exception exception)
        {
            if(SdkConfig.DEBUG)
                ErrorReporter.report(exception, 0x4000000000000000L, (byte)2);
            throw new NavException(exception.toString());
        }
        return packetdecoder.template.nodes[0];
    }

    private NodeTree template;
    private ResponseData reader;
}
