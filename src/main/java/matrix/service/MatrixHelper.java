/*
 * Reaches an optional wrapper class by reflection, loading it by name at run time. getService
 * builds a CardTaskRepository once and caches it in a static field. If the class, the method or
 * the result type is missing, it falls back to a stub whose lists are null. initMatrix passes the
 * application and an empty marker to the wrapper's onAppCreate. Every reflective failure is caught
 * and ignored.
 */
package matrix.service;

import android.app.Application;

import app.cardtask.CardTaskMarker;
import app.cardtask.CardTaskRepository;
import app.reflect2.ReflectUtil2;

import java.util.List;

public class MatrixHelper {
    private static CardTaskRepository service;

    public static CardTaskRepository getService() {
        if (service == null) {
            try {
                Object invokeStaticMethod = ReflectUtil2.invokeStaticMethod(Class.forName("com.uc.canary.matrix.MatrixWrapper"), "newMatrixService", new Class[0], new Object[0]);
                // A result of another type is dropped, and the stub below is used instead.
                if (invokeStaticMethod instanceof CardTaskRepository) {
                    service = (CardTaskRepository) invokeStaticMethod;
                }
            } catch (Throwable unused) {
            }
            // Falls back to an empty implementation when the wrapper is unavailable
            if (service == null) {
                // The stub is cached too, so reflection is tried only once; callers must handle
                // null lists.
                service = new CardTaskRepository() {
                    @Override
                    public List<String> getEndedTaskIds() {
                        return null;
                    }

                    @Override
                    public List<String> getEndedCardIds() {
                        return null;
                    }
                };
            }
        }
        return service;
    }

    public static void initMatrix(Application application) {
        try {
            Class<?> cls = Class.forName("com.uc.canary.matrix.MatrixWrapper");
            // An anonymous marker with no members of its own is handed over as the second
            // argument.
            CardTaskMarker cardTaskMarker = new CardTaskMarker() {
            };
            ReflectUtil2.invokeStaticMethod(cls, "onAppCreate", new Class[]{Application.class, CardTaskMarker.class}, new Object[]{application, cardTaskMarker});
        } catch (Throwable unused) {
        }
    }
}
