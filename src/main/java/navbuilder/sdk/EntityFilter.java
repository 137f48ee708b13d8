/*
 * Base for filters that narrow a search to one entity. Subclasses name their key through getKey2,
 * and applyIds copies an id from another filter list under that key.
 */
package navbuilder.sdk;

public abstract class EntityFilter extends FilterList
{

    public EntityFilter()
    {
        label = "all";
    }

    protected abstract String getKey2();

    private void addValue(String s)
    {
        putFilter(new KeyValue(getKey2(), s));
    }

    /**
     * Picks the id to copy in this order: the other list's value for this filter's own key, then
     * its value for its own key if it is an EntityFilter, then the first of venue-id, movie-id,
     * theater-id and event-content-id that it holds. For example, a list holding only movie-id 7
     * sets this filter's key to 7. If none of these is present, nothing is added.
     */
    public final void applyIds(FilterList filterlist)
    {
        String s = filterlist.getValue(getKey2());
        if(s != null)
        {
            addValue(s);
        } else
        {
            boolean flag = false;
            if(filterlist instanceof EntityFilter)
            {
                EntityFilter entityfilter = (EntityFilter)filterlist;
                String s1 = entityfilter.getValue(entityfilter.getKey2());
                if(s1 != null)
                {
                    addValue(s1);
                    flag = true;
                }
            }
            if(!flag)
            {
                s = filterlist.getValue("venue-id");
                if(s != null)
                    addValue(s);
                else
                if((s = filterlist.getValue("movie-id")) != null)
                    addValue(s);
                else
                if((s = filterlist.getValue("theater-id")) != null)
                    addValue(s);
                else
                if((s = filterlist.getValue("event-content-id")) != null)
                    addValue(s);
            }
        }
    }

    /**
     * Times are stored as their decimal string, under start-time here and end-time below.
     */
    public void setStartTime(long l)
    {
        putFilter(new KeyValue("start-time", String.valueOf(l)));
    }

    public void setEndTime(long l)
    {
        putFilter(new KeyValue("end-time", String.valueOf(l)));
    }
}
