/*
 * Exercises two predicates over Kotlin types built by hand. typeOf borrows a real member type from
 * Pair and swaps in a proxy type constructor whose descriptor is the given classifier. proxy makes
 * interface stubs that return one fixed value for every descriptor query. ClassifierPredicate
 * accepts a type alias or a type parameter. TypeAliasPredicate accepts only a type parameter whose
 * containing declaration is a type alias.
 */
package app.filter2;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.Collections;
import kotlin.Pair;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.full.KClasses;
import kotlin.reflect.jvm.internal.KTypeImpl;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassifierDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.TypeAliasDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.types.KotlinTypeFactory;
import kotlin.reflect.jvm.internal.impl.types.SimpleType;
import kotlin.reflect.jvm.internal.impl.types.TypeConstructor;
import kotlin.reflect.jvm.internal.impl.types.UnwrappedType;
import org.junit.Test;

public class PredicatesTest {
    /**
     * The stubs compare by reference, so alias and pairClass are distinct descriptors. pairClass
     * answers null to every query.
     */
    private final TypeAliasDescriptor alias = proxy(TypeAliasDescriptor.class, null);
    private final ClassDescriptor pairClass = proxy(ClassDescriptor.class, null);

    @Test
    public void classifierPredicateTakesTypeAliasesAndTypeParameters() {
        assertEquals(true, ClassifierPredicate.INSTANCE.invoke(typeOf(alias)));
        // A type parameter counts here even though its container is a class descriptor, not an
        // alias.
        assertEquals(true, ClassifierPredicate.INSTANCE.invoke(typeOf(proxy(TypeParameterDescriptor.class, pairClass))));
        // A class descriptor and a missing classifier (null) are both rejected.
        assertEquals(false, ClassifierPredicate.INSTANCE.invoke(typeOf(pairClass)));
        assertEquals(false, ClassifierPredicate.INSTANCE.invoke(typeOf(null)));
    }

    @Test
    public void typeAliasPredicateTakesOnlyTypeAliasParameters() {
        // Only a parameter contained in the alias counts. The alias used directly as the
        // classifier does not.
        assertEquals(true, TypeAliasPredicate.INSTANCE.invoke(typeOf(proxy(TypeParameterDescriptor.class, alias))));
        assertEquals(false, TypeAliasPredicate.INSTANCE.invoke(typeOf(proxy(TypeParameterDescriptor.class, pairClass))));
        assertEquals(false, TypeAliasPredicate.INSTANCE.invoke(typeOf(alias)));
        assertEquals(false, TypeAliasPredicate.INSTANCE.invoke(typeOf(null)));
    }

    // A real type (Pair's `first`) with its constructor swapped for one that names the given classifier.
    private static UnwrappedType typeOf(ClassifierDescriptor classifier) {
        // The first member property of Pair supplies the attributes and member scope that the new
        // type reuses.
        SimpleType base = (SimpleType) ((KTypeImpl) KClasses.getMemberProperties(JvmClassMappingKt.getKotlinClass(Pair.class))
                .iterator().next().getReturnType()).getType();
        // The new type has no type arguments and is not nullable, so only the constructor differs
        // from the borrowed type.
        return KotlinTypeFactory.simpleTypeWithNonTrivialMemberScope(base.getAttributes(),
                proxy(TypeConstructor.class, classifier), Collections.emptyList(), false, base.getMemberScope());
    }

    // Answers every descriptor query (declaration descriptor, containing declaration) with the given value.
    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Object answer) {
        // Object's methods are answered by identity and type name, so stubs behave as distinct
        // keys and print readably. All other calls fall through to the fixed answer.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, args) -> switch (m.getName()) {
            case "hashCode" -> System.identityHashCode(p);
            case "equals" -> p == args[0];
            case "toString" -> type.getSimpleName();
            default -> answer;
        });
    }
}
