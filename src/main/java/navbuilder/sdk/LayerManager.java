/*
 * Composite map layer that passes drawing and lifecycle calls on to the layers held in
 * m_layerRegistry. draw, refresh, destroy and onLowMemory visit every registered layer, while
 * isBusy and setActive visit only the active ones. Visibility changes and invalidation go through
 * the owning MapView2.
 */
package navbuilder.sdk;

import android.graphics.Canvas;

import com.alvatec.common.NBIContext;
import com.alvatec.map.data.Rectangle;

import java.util.Vector;

public class LayerManager extends MapView2.EngineConfig {
    /**
     * Every override below dereferences this registry, so it must be assigned before any of them
     * runs.
     */
    protected LayerRegistry m_layerRegistry;
    private String tag = "LayerManager";

    protected LayerManager(NBIContext context, String name, TileLayer tileLayer, SearchSettings searchSettings) {
        super(context, name, tileLayer, searchSettings);
    }

    /**
     * Shows or hides all layers according to the argument.
     */
    public final void setVisibleAll(boolean visible) {
        ((MapView2) getMapView()).setLayersVisible(visible);
    }

    @Override
    public final void draw(Canvas paramCanvas, Rectangle paramRectangle, boolean paramBoolean) {
        // Layers draw in registry order, so later layers paint over earlier ones on the canvas.
        java.util.Vector localVector = this.m_layerRegistry.getLayers();
        for (int i = 0; i < localVector.size(); i++) {
            ((MapView2.EngineConfig) localVector.elementAt(i)).draw(paramCanvas, paramRectangle, paramBoolean);
        }
    }

    public final void setLayerVisible(MapView2.EngineConfig paramGfxLayer, boolean paramBoolean) {
        paramGfxLayer.setVisible(paramBoolean);
        PoiTileLayer localPoiTileLayer;
        // Hiding a pin layer also clears its selection and hides its PoiTileLayer; showing one
        // shows that tile layer again when it exists.
        if ((paramGfxLayer instanceof PinLayer)) {
            PinLayer pinLayer = (PinLayer) paramGfxLayer;
            if (!paramBoolean) {
                pinLayer.clearSelection();
            }
            localPoiTileLayer = pinLayer.getCacheCallback();
            if (localPoiTileLayer != null) {
                localPoiTileLayer.setVisible(paramBoolean);
            }
        }
        ((MapView2) getMapView()).updateLayer(paramGfxLayer);
        invalidate(false, false);

    }

    @Override
    public final void destroy() {
        java.util.Vector localVector = this.m_layerRegistry.getLayers();
        for (int i = 0; i < localVector.size(); i++) {
            ((MapView2.EngineConfig) localVector.elementAt(i)).destroy();
        }
        // Child layers are destroyed before the base class cleans up.
        super.destroy();
    }

    @Override
    protected final void refresh(boolean paramBoolean) {
        // The flag is not passed on; each layer gets its own no-argument refresh.
        java.util.Vector localVector = this.m_layerRegistry.getLayers();
        for (int i = 0; i < localVector.size(); i++) {
            ((MapView2.EngineConfig) localVector.elementAt(i)).refresh();
        }
    }

    @Override
    public final boolean isBusy() {
        java.util.Vector localVector = this.m_layerRegistry.getActiveLayers();
        int i = 0;
        for (int j = 0; j < localVector.size(); j++) {
            // every layer is asked, even after one has answered true
            i = (((MapView2.EngineConfig) localVector.elementAt(j)).isBusy()) || (i != 0) ? 1 : 0;
        }
        // An empty active list gives false; one busy layer is enough for true.
        return (i != 0);
    }

    @Override
    public final void invalidate(boolean paramBoolean1, boolean paramBoolean2) {
        ((MapView2) getMapView()).invalidate(paramBoolean1, paramBoolean2);
    }

    @Override
    protected final void setActive(boolean paramBoolean) {
        java.util.Vector localVector = this.m_layerRegistry.getActiveLayers();
        for (int i = 0; i < localVector.size(); i++) {
            ((MapView2.EngineConfig) localVector.elementAt(i)).setActive(paramBoolean);
        }
    }

    @Override
    public final void onLowMemory() {
        MapView2.Logger.debug(this.tag, "onLowMemory");
        Vector localVector = (Vector) m_layerRegistry.getLayers();
        for (int i = 0; i < localVector.size(); i++) {
            ((MapView2.EngineConfig) localVector.elementAt(i)).onLowMemory();
        }
    }
}
