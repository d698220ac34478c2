package com.alrivik.feature.bradavan.view.v1.ui.sensor;

/**
 * Holds the one shared ParallaxValues instance that SensorDetector fills and passes to its
 * listener.
 */
public abstract class ValuesGenerator{
    private ParallaxValues values;

    public ValuesGenerator(final  ParallaxValues values){
        this.values = values;
    }

    protected ParallaxValues getValues(){
        return values;
    }
}
