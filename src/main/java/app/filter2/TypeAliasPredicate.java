/*
 * Shared one-argument Kotlin function that tests whether an UnwrappedType stands for a type
 * parameter declared inside a type alias, returning the answer as a boxed Boolean.
 */
package app.filter2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassifierDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.TypeAliasDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.types.KotlinType;
import kotlin.reflect.jvm.internal.impl.types.UnwrappedType;

public final class TypeAliasPredicate extends Lambda implements Function1 {
    public static final TypeAliasPredicate INSTANCE = new TypeAliasPredicate();

    public TypeAliasPredicate() {
        super(1);
    }

    /**
     * True only when the classifier is an TypeParameterDescriptor whose b() is an TypeAliasDescriptor. A null classifier gives
     * false.
     */
    @Override
    public Object invoke(Object o) {
        // The cast rejects anything but an UnwrappedType; checkNotNullParameter then rejects null
        // under the name it.
        KotlinType type = (UnwrappedType) o;
        Intrinsics.checkNotNullParameter(type, "it");
        ClassifierDescriptor classifier = type.getConstructor().getDeclarationDescriptor();
        // The cast runs only after the instanceof test passes, so a class descriptor, or a type
        // alias itself, yields false.
        return classifier != null && classifier instanceof TypeParameterDescriptor && ((TypeParameterDescriptor) classifier).getContainingDeclaration() instanceof TypeAliasDescriptor;
    }
}
