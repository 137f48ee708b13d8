/*
 * Holds identifying strings for a dataset, copied once from a response node by the package-private
 * constructor; the getters only return them.
 */
package navbuilder.sdk;

public final class DatasetInfo
{
    private String id;
    private String type;
    private String datasetId;
    private String version;

    public final String getDatasetId()
    {
        return datasetId;
    }

    public final String getId()
    {
        return id;
    }

    public final String getType()
    {
        return type;
    }

    public final String getVersion()
    {
        return version;
    }

    /**
     * Each field is read by name through ResponseStrings.getStringOrEmpty, so the getters reflect
     * how that helper handles a name the node lacks.
     */
    DatasetInfo(XmlNode node)
    {
        id = ResponseStrings.getStringOrEmpty(node, "id");
        ResponseStrings.getStringOrEmpty(node, "portrait-id");
        type = ResponseStrings.getStringOrEmpty(node, "type");
        datasetId = ResponseStrings.getStringOrEmpty(node, "dataset-id");
        version = ResponseStrings.getStringOrEmpty(node, "version");
    }
}
