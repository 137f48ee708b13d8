package navbuilder.sdk;

/**
 * Plain holder for a titled URI and an optional callback host.
 */
public final class LinkItem extends ListItemBase
{
   private String title;
   private String uri;
   private ModelHost callback;

   public final void setCallback(ModelHost callback )
   {
      this.callback = callback;
   }

   public final String getTitle()
   {
      return title;
   }

   public final ModelHost getCallback()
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
