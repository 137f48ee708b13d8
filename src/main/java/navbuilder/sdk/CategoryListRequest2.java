/*
 * Writes a category-list-request element into a request tree, filled from the source LinkItem's
 * callback position, title and URI.
 */
package navbuilder.sdk;

/**
 * Internal use by the Category List Request
 */
public final class CategoryListRequest2 extends CouponHandler {
  private LinkItem source;
  public CategoryListRequest2(LinkItem source, RequestListener ResponseHandler) {
    super(source, ResponseHandler);
    this.source = source;
  }
  @Override
  public final void writeRequest(DataNode request) {
    DataNode categoryList= new DataNode("category-list-request");
    request.addChild(categoryList);
    RequestCallbackAdapter.addPosition(categoryList, source.getCallback());
    // The title goes out as broad-category-name and the URI as category-name.
    RequestCallbackAdapter.addAttribute(categoryList,"broad-category-name", source.getTitle());
    RequestCallbackAdapter.addAttribute(categoryList, "category-name", source.getUri());
  }
}
