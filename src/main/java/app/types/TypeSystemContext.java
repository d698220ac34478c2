/*
 * Declares the queries and conversions a type checker calls over this package's marker interfaces,
 * taking and returning only markers plus the imported SupertypesPolicy, CaptureStatus and
 * TypeVariance, so an implementation can supply any concrete type model behind them. Because it
 * extends TypeEqualityProvider, an implementation must also supply equalTypes. Results marked
 * @Nullable, such as asClassType, asCapturedType, asFlexibleType and asSimpleTypeOrNull, let a
 * caller attempt a conversion and branch on null, while @NotNull results must always be present.
 * Index-taking methods pair with count or list methods, for example getArgumentAt with
 * getArgumentsCount and getParameter with getParameterCount.
 */
package app.types;

import java.util.Collection;
import java.util.List;

import kotlin.reflect.jvm.internal.impl.types.TypeCheckerState;
import kotlin.reflect.jvm.internal.impl.types.model.CaptureStatus;
import kotlin.reflect.jvm.internal.impl.types.model.TypeVariance;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TypeSystemContext extends TypeEqualityProvider {
    /**
     * Returns a SupertypesPolicy for the given simple type rather than a full checker state.
     */
    @NotNull
    TypeCheckerState.SupertypesPolicy createTypeCheckerState(@NotNull SimpleTypeMarker simpleTypeMarker);

    /**
     * Accepts any type marker and always yields a SimpleTypeMarker, unlike lowerBound and
     * upperBound, which accept only a FlexibleTypeMarker.
     */
    @NotNull
    SimpleTypeMarker lowerBoundIfFlexible(@NotNull KotlinTypeMarker kotlinTypeMarker);

    @NotNull
    SimpleTypeMarker upperBound(@NotNull FlexibleTypeMarker flexibleTypeMarker);

    @NotNull
    SimpleTypeMarker lowerBound(@NotNull FlexibleTypeMarker flexibleTypeMarker);

    boolean isError(@NotNull SimpleTypeMarker simpleTypeMarker);

    boolean isStubType(@NotNull SimpleTypeMarker simpleTypeMarker);

    @NotNull
    SimpleTypeMarker makeNotNullable(@NotNull KotlinTypeMarker kotlinTypeMarker);

    boolean isSingleClassifierType(@NotNull SimpleTypeMarker simpleTypeMarker);

    /**
     * Nullable result: a caller tests the conversion here and can return to the simple form with
     * asSimpleType.
     */
    @Nullable
    ClassTypeMarker asClassType(@NotNull SimpleTypeMarker simpleTypeMarker);

    boolean isDynamic(@NotNull KotlinTypeMarker kotlinTypeMarker);

    boolean isClassType(@NotNull KotlinTypeMarker kotlinTypeMarker);

    boolean isFlexible(@NotNull KotlinTypeMarker kotlinTypeMarker);

    boolean isDefinitelyNotNull(@NotNull KotlinTypeMarker kotlinTypeMarker);

    boolean isTypeParameter(@NotNull KotlinTypeMarker kotlinTypeMarker);

    @NotNull
    TypeParameterMarker getTypeVariableOf(@NotNull SimpleTypeMarker simpleTypeMarker);

    @NotNull
    KotlinTypeMarker makeNullable(@NotNull KotlinTypeMarker kotlinTypeMarker);

    boolean isNothing(@NotNull KotlinTypeMarker kotlinTypeMarker);

    boolean isAnyType(@NotNull KotlinTypeMarker kotlinTypeMarker);

    boolean isIntersection(@NotNull TypeConstructorMarker typeConstructorMarker);

    boolean isIntegerLiteralType(@NotNull TypeConstructorMarker typeConstructorMarker);

    boolean isIntersectionCaptured(@NotNull CapturedTypeMarker capturedTypeMarker);

    /**
     * Index i is meant to range from 0 to getParameterCount minus one; getParameters returns the
     * same kind of markers as a list.
     */
    @NotNull
    TypeProjectionMarker getParameter(@NotNull TypeConstructorMarker typeConstructorMarker, int i);

    @Nullable
    TypeArgumentMarker getArgument(@NotNull SimpleTypeMarker simpleTypeMarker, int i);

    @NotNull
    TypeConstructorMarker typeConstructor(@NotNull KotlinTypeMarker kotlinTypeMarker);

    /**
     * The boolean chooses the requested nullability; replaceNullability has the same shape
     * restricted to simple types.
     */
    @NotNull
    KotlinTypeMarker withNullability(@NotNull KotlinTypeMarker kotlinTypeMarker, boolean nullable);

    /**
     * May return null, so a captured type is not guaranteed to have a representative type.
     */
    @Nullable
    KotlinTypeMarker getRepresentativeType(@NotNull CapturedTypeMarker capturedTypeMarker);

    int getParameterCount(@NotNull TypeConstructorMarker typeConstructorMarker);

    boolean isSpecialType(@NotNull SimpleTypeMarker simpleTypeMarker);

    @NotNull
    SimpleTypeMarker makeDefinitelyNotNull(@NotNull SimpleTypeMarker simpleTypeMarker);

    @NotNull
    SimpleTypeMarker replaceNullability(@NotNull SimpleTypeMarker simpleTypeMarker, boolean nullable);

    @NotNull
    TypeArgumentMarker getSubstitutedArgument(@NotNull TypeSubstitutionMarker typeSubstitutionMarker);

    @Nullable
    CapturedTypeMarker asCapturedType(@NotNull SimpleTypeMarker simpleTypeMarker);

    boolean isIntegerType(@NotNull KotlinTypeMarker kotlinTypeMarker);

    @NotNull
    TypeConstructorMarker typeConstructorOf(@NotNull SimpleTypeMarker simpleTypeMarker);

    boolean isFinalClassifier(@NotNull TypeConstructorMarker typeConstructorMarker);

    boolean isNullableTypeVariable(@NotNull KotlinTypeMarker kotlinTypeMarker);

    boolean isTypeConstructorDenotable(@NotNull KotlinTypeMarker kotlinTypeMarker);

    @NotNull
    TypeVariance getVariance(@NotNull TypeProjectionMarker typeProjectionMarker);

    @NotNull
    TypeSubstitutionMarker getCapturedSubstitution(@NotNull CapturedTypeMarker capturedTypeMarker);

    boolean isOldCapturedType(@NotNull SimpleTypeMarker simpleTypeMarker);

    boolean isAnonymousClassifier(@NotNull TypeConstructorMarker typeConstructorMarker);

    @Nullable
    TypeProjectionMarker getParameterClassifier(@NotNull TypeConstructorMarker typeConstructorMarker);

    boolean matchesParameterBound(@NotNull TypeProjectionMarker typeProjectionMarker, @Nullable TypeConstructorMarker typeConstructorMarker);

    boolean isInlineClass(@NotNull TypeConstructorMarker typeConstructorMarker);

    /**
     * Gives the upper limit for the index passed to getArgumentOfParameter on the same parameter
     * marker.
     */
    int getArgumentCountOfParameter(@NotNull TypeParameterMarker typeParameterMarker);

    /**
     * Takes any number of type markers and always returns one combined marker, never null.
     */
    @NotNull
    KotlinTypeMarker intersectTypes(@NotNull Collection<? extends KotlinTypeMarker> collection);

    /**
     * Nullable result; the CaptureStatus passed in is the same kind of value that getCaptureStatus
     * later reports for a captured type.
     */
    @Nullable
    SimpleTypeMarker captureFromArguments(@NotNull SimpleTypeMarker simpleTypeMarker, @NotNull CaptureStatus captureStatus);

    @Nullable
    TypeProjectionMarker asTypeParameter(@NotNull ErrorTypeMarker errorTypeMarker);

    /**
     * Takes a simple type, whereas getSupertypes takes a type constructor; both return a non-null
     * collection.
     */
    @NotNull
    Collection<KotlinTypeMarker> getSupertypesOf(@NotNull SimpleTypeMarker simpleTypeMarker);

    @NotNull
    TypeArgumentMarker getArgumentOfParameter(@NotNull TypeParameterMarker typeParameterMarker, int i);

    @NotNull
    SimpleTypeMarker asSimpleType(@NotNull ClassTypeMarker classTypeMarker);

    @NotNull
    TypeArgumentMarker asTypeArgument(@NotNull KotlinTypeMarker kotlinTypeMarker);

    /**
     * Count used to bound the index passed to getArgumentAt; getArguments returns the same
     * arguments as a list.
     */
    int getArgumentsCount(@NotNull KotlinTypeMarker kotlinTypeMarker);

    @NotNull
    TypeArgumentMarker getArgumentAt(@NotNull KotlinTypeMarker kotlinTypeMarker, int i);

    @NotNull
    TypeVariance getArgumentVariance(@NotNull TypeArgumentMarker typeArgumentMarker);

    boolean isStarProjection(@NotNull TypeArgumentMarker typeArgumentMarker);

    boolean isNullableType(@NotNull KotlinTypeMarker KotlinType);

    @Nullable
    SimpleTypeMarker asSimpleTypeOrNull(@NotNull KotlinTypeMarker kotlinTypeMarker);

    @NotNull
    Collection<KotlinTypeMarker> getSupertypes(@NotNull TypeConstructorMarker typeConstructorMarker);

    boolean areEqualConstructors(@NotNull TypeConstructorMarker typeConstructorMarker, @NotNull TypeConstructorMarker typeConstructorMarker2);

    @Nullable
    FlexibleTypeMarker asFlexibleType(@NotNull KotlinTypeMarker kotlinTypeMarker);

    @NotNull
    CaptureStatus getCaptureStatus(@NotNull CapturedTypeMarker capturedTypeMarker);

    @NotNull
    List<TypeArgumentMarker> getArguments(@NotNull KotlinTypeMarker kotlinTypeMarker);

    boolean isEnumClass(@NotNull TypeConstructorMarker typeConstructorMarker);

    @NotNull
    List<TypeProjectionMarker> getParameters(@NotNull TypeConstructorMarker typeConstructorMarker);

    @NotNull
    KotlinTypeMarker getArgumentType(@NotNull TypeArgumentMarker typeArgumentMarker);

    boolean isMarkedNullable(@NotNull SimpleTypeMarker simpleTypeMarker);

    boolean isClassTypeConstructor(@NotNull TypeConstructorMarker typeConstructorMarker);

    boolean isProjectionNotNull(@NotNull CapturedTypeMarker capturedTypeMarker);

    /**
     * Returns a nullable list, so callers must treat null separately from an empty list.
     */
    @Nullable
    List<SimpleTypeMarker> findCorrespondingSupertypes(@NotNull SimpleTypeMarker simpleTypeMarker, @NotNull TypeConstructorMarker typeConstructorMarker);
}
