/*
 * Holds a link's title, URI and LatLonSource callback, each null until set through its setter.
 */
package navbuilder.sdk;

public final class LinkItem extends ListItemBase
{
   private String title;
   private String uri;
   private LatLonSource callback;

   public final void setCallback(LatLonSource callback )
   {
      this.callback = callback;
   }

   public final String getTitle()
   {
      return title;
   }

   public final LatLonSource getCallback()
   {
      return callback;
   }

   public final String getUri()
   {
      return uri;
   }

   public final void setTitle(String title)
   {
      this.title = title;
   }

   public final void setUri(String uri)
   {
      this.uri = uri;
   }
}
