/*
 * A handle plus six boolean state flags; copyFrom overwrites all seven fields from another
 * instance and shares its handle reference rather than copying the object.
 */
package navbuilder.sdk;

public final class ViewState {
	private com.navbuilder.nb.a handle;
	private boolean visible;
	private boolean cancelled;
	private boolean active;
	private boolean ready;
	private boolean pending;
	private boolean complete;

	public final void copyFrom(ViewState other) {
		this.visible = other.visible;
		this.cancelled = other.cancelled;
		this.active = other.active;
		this.ready = other.ready;
		this.pending = other.pending;
		this.complete = other.complete;
		this.handle = other.handle;
	}

	public final void setReady(boolean ready) {
		this.ready = true;
	}
}
