/*
 * Shared one-argument Kotlin function that takes an UnwrappedType, reads the declaration
 * descriptor behind its type constructor and answers with a boxed Boolean whether that descriptor
 * is a type alias or a type parameter.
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

public final class ClassifierPredicate extends Lambda implements Function1 {
    public static final ClassifierPredicate INSTANCE = new ClassifierPredicate();

    public ClassifierPredicate() {
        super(1);
    }

    /**
     * True when the classifier is an TypeAliasDescriptor or an TypeParameterDescriptor. A null classifier gives false.
     */
    @Override
    public Object invoke(Object o) {
        // An argument that is not an UnwrappedType fails this cast with ClassCastException; null
        // passes the cast and is rejected on the next line under the name it.
        KotlinType type = (UnwrappedType) o;
        Intrinsics.checkNotNullParameter(type, "it");
        ClassifierDescriptor classifier = type.getConstructor().getDeclarationDescriptor();
        return classifier != null && (classifier instanceof TypeAliasDescriptor || classifier instanceof TypeParameterDescriptor);
    }
}
