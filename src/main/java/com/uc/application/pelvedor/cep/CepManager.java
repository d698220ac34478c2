package com.uc.application.pelvedor.cep;

/**
 * Process-wide manager of the worker's CEP (event processing) trees. Shutting it down releases every
 * tree held in the EventTreeRegistry; AppWorkerFramework.releaseEngine does so for the whole process.
 */
public class CepManager {

    private static final CepManager INSTANCE = new CepManager();

    public static CepManager getInstance() {
        return INSTANCE;
    }

    public void shutdown() {
        EventTreeRegistry.getInstance().releaseAll();
    }
}
