package com.alrivik.feature.velreria;

import com.alrivik.common.velreria.adapter.IAlipayTransferAdapter;
import com.alrivik.common.velreria.adapter.IVelreRiaAdapterFactory;
import com.alrivik.common.velreria.adapter.IVelreRiaBaseAdapter;
import com.alrivik.common.velreria.adapter.IVelreRiaH5TunnelAdapter;
import com.alrivik.common.velreria.adapter.IVelreRiaMyPassAdapter;
import com.alrivik.common.velreria.adapter.IVelreRiaUccAdapter;
import com.alrivik.feature.velreria.adapter.AlipayTransferAdapterImpl;
import com.alrivik.feature.velreria.adapter.VelreRiaBaseAdapterImpl;
import com.alrivik.feature.velreria.adapter.VelreRiaH5TunnelAdapterImpl;
import com.alrivik.feature.velreria.adapter.VelreRiaMyPassAdapterImpl;
import com.alrivik.feature.velreria.adapter.VelreRiaUccAdapterImpl;

/**
 * The host side of the middleware adapters: VelreRiaService registers it with VelreRiaAdapters,
 * which asks it once per adapter interface and caches the result. Each interface of
 * common.velreria.adapter gets its implementation from the adapter package; any other class gets
 * null, which VelreRiaAdapters does not cache.
 */
public class VelreRiaAdapterFactoryImpl implements IVelreRiaAdapterFactory {

    @Override
    @SuppressWarnings("unchecked")
    public <T> T createAdapter(Class<T> klass) {
        Object adapter = null;
        if (klass == IVelreRiaBaseAdapter.class) {
            adapter = new VelreRiaBaseAdapterImpl();
        } else if (klass == IVelreRiaUccAdapter.class) {
            adapter = new VelreRiaUccAdapterImpl();
        } else if (klass == IVelreRiaMyPassAdapter.class) {
            adapter = new VelreRiaMyPassAdapterImpl();
        } else if (klass == IVelreRiaH5TunnelAdapter.class) {
            adapter = new VelreRiaH5TunnelAdapterImpl();
        } else if (klass == IAlipayTransferAdapter.class) {
            adapter = new AlipayTransferAdapterImpl();
        }
        return (T) adapter;
    }
}
