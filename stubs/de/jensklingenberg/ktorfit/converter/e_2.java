// Stand-in for a shrunk-away Ktorfit converter factory (its real name is lost and no registry serves it under
// this one): it declines every type, as Converter.Factory's own defaults do, so Ktorfit asks the next factory.
// The services built with it return only KtorfitResponse, which KtorfitResponseConverterFactory converts.
package de.jensklingenberg.ktorfit.converter;

import de.jensklingenberg.ktorfit.Ktorfit;
import io.ktor.client.statement.HttpResponse;
import kotlin.reflect.KClass;

public final class e_2 implements Converter.Factory {
    @Override
    public Converter.ResponseConverter<HttpResponse, ?> responseConverter(TypeData typeData, Ktorfit ktorfit) {
        return null;
    }

    @Override
    public Converter.RequestParameterConverter requestParameterConverter(KClass<?> parameterType, KClass<?> requestType) {
        return null;
    }

    @Override
    public Converter.SuspendResponseConverter<HttpResponse, ?> suspendResponseConverter(TypeData typeData, Ktorfit ktorfit) {
        return null;
    }
}
