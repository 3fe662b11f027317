/*
 * Bundles unrelated helpers around one class that is both a Kotlin reflection descriptor visitor
 * and a deserializer for flexible types, and that serves as a Gson object constructor producing
 * empty lists. Its instance methods write WebView cookies, draw a path segment and resample a bit
 * grid through a perspective transform. The companion object adds static helpers for cookies, date
 * strings, colors, Kotlin-to-Java class mapping, JVM type mapping, nullability qualifiers,
 * Material elevation and accessor names. Cookie helpers share the process-wide CookieManager, and
 * the batch writers flush it once after their writes. mapType and computeJvmName call each other
 * and themselves while walking a type's structure.
 */
@file:Suppress("INVISIBLE_REFERENCE")

package app.compat2

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebView
import java.lang.annotation.Annotation
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import jp.co.weltalin.android.psmorganizer.R
import androidx.core.graphics.ColorUtils
import com.google.android.gms.fido.fido2.api.common.AuthenticatorErrorResponse
import com.google.android.material.resources.MaterialAttributes
import com.google.android.material.shape.CornerTreatment
import com.google.android.material.shape.CutCornerTreatment
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.android.material.shape.ShapePath
import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.ObjectConstructor
import com.google.zxing.NotFoundException
import com.google.zxing.common.BitMatrix
import com.google.zxing.common.PerspectiveTransform
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KClass
import kotlin.reflect.KClassifier
import kotlin.reflect.KTypeParameter
import kotlin.reflect.jvm.internal.KTypeImpl
import kotlin.reflect.jvm.internal.KotlinReflectionInternalError
import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns
import kotlin.reflect.jvm.internal.impl.builtins.FunctionTypesKt
import kotlin.reflect.jvm.internal.impl.builtins.jvm.JavaToKotlinClassMap
import kotlin.reflect.jvm.internal.impl.builtins.SuspendFunctionTypesKt
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassKind
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PackageViewDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyGetterDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PropertySetterDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ReceiverParameterDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.TypeAliasDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ValueParameterDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.impl.DeclarationDescriptorVisitorEmptyBodies
import kotlin.reflect.jvm.internal.impl.load.java.JvmAnnotationNames
import kotlin.reflect.jvm.internal.impl.load.java.lazy.types.RawTypeImpl
import kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.JavaTypeQualifiers
import kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.MutabilityQualifier
import kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.NullabilityQualifier
import kotlin.reflect.jvm.internal.impl.load.kotlin.JvmTypeFactory
import kotlin.reflect.jvm.internal.impl.load.kotlin.TypeMappingConfiguration
import kotlin.reflect.jvm.internal.impl.load.kotlin.TypeMappingMode
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.metadata.jvm.JvmProtoBuf
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.name.SpecialNames
import kotlin.reflect.jvm.internal.impl.resolve.jvm.JvmClassName
import kotlin.reflect.jvm.internal.impl.resolve.jvm.JvmPrimitiveType
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.FlexibleTypeDeserializer
import kotlin.reflect.jvm.internal.impl.types.IntersectionTypeConstructor
import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.types.KotlinTypeFactory
import kotlin.reflect.jvm.internal.impl.types.SimpleType
import kotlin.reflect.jvm.internal.impl.types.TypeProjection
import kotlin.reflect.jvm.internal.impl.types.Variance
import kotlin.reflect.jvm.internal.impl.types.checker.SimpleClassicTypeSystemContext
import kotlin.reflect.jvm.internal.impl.types.ExpandedTypeUtilsKt
import kotlin.reflect.jvm.internal.impl.types.error.ErrorTypeKind
import kotlin.reflect.jvm.internal.impl.types.error.ErrorUtils
import kotlin.reflect.jvm.internal.impl.types.typeUtil.TypeUtilsKt
import kotlin.reflect.jvm.internal.impl.util.capitalizeDecapitalize.CapitalizeDecapitalizeKt
import kotlin.reflect.jvm.internal.impl.utils.FunctionsKt

/**
 * The no-argument constructor is the primary one, so the companion can build instances directly;
 * the descriptor visits ignore their data argument.
 */
class Formatter() : DeclarationDescriptorVisitorEmptyBodies<Any?, Any?>(), FlexibleTypeDeserializer, ObjectConstructor<Any> {

    /**
     * Picks the type from the flexible id. For the id "kotlin.jvm.PlatformType", a proto carrying
     * the isRaw extension gives a RawTypeImpl over the two bounds, and one without it gives an
     * ordinary flexible type. Any other id gives an error type whose arguments are that id and the
     * text of both bounds.
     */
    override fun create(proto: ProtoBuf.Type, flexibleId: String, lowerBound: SimpleType, upperBound: SimpleType): KotlinType {
        return if (flexibleId != "kotlin.jvm.PlatformType") {
            ErrorUtils.createErrorType(ErrorTypeKind.ERROR_FLEXIBLE_TYPE, flexibleId, lowerBound.toString(), upperBound.toString())
        } else if (proto.hasExtension(JvmProtoBuf.isRaw)) {
            RawTypeImpl(lowerBound, upperBound)
        } else {
            KotlinTypeFactory.flexibleType(lowerBound, upperBound)
        }

    }

    /**
     * Always throws NullPointerException, and the getter and setter visits delegate here, so they throw the same way.
     */
    override fun visitFunctionDescriptor(descriptor: FunctionDescriptor?, data: Any?): Any? = throw NullPointerException()

    /**
     * Package fragments, value parameters, modules, package views, type aliases, type parameters,
     * classes and receiver parameters all yield null here, so a walk through this visitor returns
     * nothing for them.
     */
    override fun visitPackageFragmentDescriptor(descriptor: PackageFragmentDescriptor?, data: Any?): Any? = null

    override fun visitValueParameterDescriptor(descriptor: ValueParameterDescriptor?, data: Any?): Any? = null

    override fun visitPropertyGetterDescriptor(descriptor: PropertyGetterDescriptor?, data: Any?): Any? = visitFunctionDescriptor(descriptor, data)

    override fun visitModuleDeclaration(descriptor: ModuleDescriptor?, data: Any?): Any? = null

    override fun visitPackageViewDescriptor(descriptor: PackageViewDescriptor?, data: Any?): Any? = null

    override fun visitTypeAliasDescriptor(descriptor: TypeAliasDescriptor?, data: Any?): Any? = null

    override fun visitTypeParameterDescriptor(descriptor: TypeParameterDescriptor?, data: Any?): Any? = null

    override fun visitPropertySetterDescriptor(descriptor: PropertySetterDescriptor?, data: Any?): Any? = visitFunctionDescriptor(descriptor, data)

    override fun visitClassDescriptor(descriptor: ClassDescriptor?, data: Any?): Any? = null

    override fun visitReceiverParameterDescriptor(descriptor: ReceiverParameterDescriptor?, data: Any?): Any? = null

    /**
     * The ConstructorConstructor argument is discarded; the object is identical to one built with
     * no arguments.
     */
    constructor(constructorHolder: ConstructorConstructor) : this()

    /**
     * Turns on global cookie acceptance and then stores the raw cookie string under the given URL.
     * Every exception is caught and dropped, so a failed write leaves no sign for the caller.
     */
    fun setCookie(url: String?, value: String) {
        try {
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            cookieManager.setCookie(url, value)
        } catch (e: Exception) {}
    }

    /**
     * Overwrites a cookie with an empty value whose expiry lies in the past, which makes the
     * cookie store drop the matching name, domain and path. With name "a", domain "d" and path
     * "/", the stored string is "a=; Expires=...; Domain=d; Path=/". A null argument is written as
     * the text "null".
     */
    fun expireCookieWithDomain(url: String?, name: String?, domain: String?, path: String?) {
        try {
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            val expiredCookie = "$name=; Expires=Wed, 1 Jan 2020 00:00:00 GMT; Domain=$domain; Path=$path"
            cookieManager.setCookie(url, expiredCookie)
        } catch (e: Exception) {}
    }

    companion object
    {

        // The position of each id in these arrays sets the index under which that attribute is
        // read, so the order of elements must stay fixed.
        @JvmField val statusBarAttrs = intArrayOf(R.attr.keylines, R.attr.statusBarBackground)
        @JvmField val layoutParamsAttrs = intArrayOf(android.R.attr.layout_gravity, R.attr.layout_anchor, R.attr.layout_anchorGravity, R.attr.layout_behavior, R.attr.layout_dodgeInsetEdges, R.attr.layout_insetEdge, R.attr.layout_keyline)

        // A 64-entry byte table; its lookups go by position, so entries must not be reordered.
        @JvmField val base64Alphabet = byteArrayOf(65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47)
        // INSTANCE is fixed for the process, while instance is a separate object that callers may
        // replace.
        @JvmField val INSTANCE = Formatter()
        @JvmField var instance = Formatter()
        // Each of these two tables holds 40 entries, one for every base-40 digit decodeTriplet can
        // produce; the two differ only in the case of the letters.
        @JvmField val upperCharTable = charArrayOf('*', '*', '*', ' ', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z')
        // A table of 27 punctuation characters; symbolChars below refers to this same array
        // object, so a write through either name shows through both.
        @JvmField val punctuationChars = charArrayOf('!', '"', '#', '$', '%', '&', '\'', '(', ')', '*', '+', ',', '-', '.', '/', ':', ';', '<', '=', '>', '?', '@', '[', '\\', ']', '^', '_')
        @JvmField val lowerCharTable = charArrayOf('*', '*', '*', ' ', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z')
        @JvmField val symbolChars = punctuationChars
        // A table of 32 characters.
        @JvmField val bracketChars = charArrayOf('`', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '{', '|', '}', '~', '\u007f')


        // Returns the data field of the resolved theme attribute, or fallback when the theme does
        // not define it.
        @JvmStatic
        fun resolveAttrData(context: Context, attr: Int, fallback: Int): Int =
                MaterialAttributes.resolve(context, attr)?.data ?: fallback

        // Unlike resolveAttrData, this throws when the attribute is missing; the view's canonical
        // class name goes into the error message.
        @JvmStatic
        fun resolveViewAttr(view: View, attr: Int): Int =
                MaterialAttributes.resolveOrThrow(view.context, attr, view.javaClass.canonicalName)

        // Passes initialize = false, so the class is loaded but its static initializers do not
        // run. A missing class gives null, while other failures such as LinkageError still
        // propagate.
        @JvmStatic
        fun tryLoadClass(classLoader: ClassLoader, fqName: String): Class<*>? {
            try {
                return Class.forName(fqName, false, classLoader)
            } catch (e: ClassNotFoundException) {
                return null
            }

        }

        // Adds no space: "a" and "b" give "a,b".
        @JvmStatic
        fun joinWithComma(a: String, b: String): String =
                "${a},$b"

        // Writes each Set-Cookie style string into the store for the site URL and then flushes
        // once. A null or empty list returns at once, without touching CookieManager and without a
        // flush.
        @JvmStatic
        fun setCookies(context: Context?, setCookies: MutableList<String>?) {
            if (setCookies == null || setCookies.isEmpty()) {
                return
            }
            val cookieManager = CookieManager.getInstance()

            for (cookieStr in setCookies) {

                // Appends a domain attribute unless the string already has one in exactly this
                // lowercase form: "a=1" becomes "a=1;domain=" followed by the site domain. Because
                // the check is case-sensitive, a string containing "Domain=" still gets a second
                // attribute.
                val s = if (!cookieStr.contains("domain=.site.example"))
                    "$cookieStr;domain=.site.example"
                else
                    cookieStr

                // The sync-manager check runs once per cookie, inside the loop, before each write.
                try {
                    // デバイス側のcookieSyncManagerが初期化されていないときに、インスタンスを生成する
                    CookieSyncManager.getInstance()
                } catch (e: IllegalStateException) {
                    if (context != null) {
                        CookieSyncManager.createInstance(context)
                    }
                }
                // Every cookie is stored against the single fixed https site URL, whatever domain
                // it names.
                cookieManager.setCookie("https://site.example", s)
            }
            // A single flush after the loop persists the whole batch.
            flushCookies()
        }

        // Cookie acceptance is switched on for the whole process, while the third-party setting
        // applies only to the WebView passed in.
        @JvmStatic
        fun enableCookies(view: WebView, acceptThirdPartyCookies: Boolean) {
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true) // Cookieを受け入れる
            cookieManager.setAcceptThirdPartyCookies(view, acceptThirdPartyCookies)
        }

        // Marks one cookie as expired on the site domain. There is no flush here, so the caller
        // has to flush, as clearLoginCookies does.
        @JvmStatic
        fun expireCookie(context: Context?, cookieManager: CookieManager, name: String) {
            val ex = "$name=;domain=.site.example;expires=1 Jan 1970 00:00:00 GMT;"
            try {
                // デバイス側のcookieSyncManagerが初期化されていないときに、インスタンスを生成する
                CookieSyncManager.getInstance()
            } catch (e: IllegalStateException) {
                if (context != null) {
                    CookieSyncManager.createInstance(context)
                }
            }
            cookieManager.setCookie("https://site.example", ex)
        }

        // Expires five cookies by name, one after another, then flushes once so all the removals
        // are persisted together.
        @JvmStatic
        fun clearLoginCookies(context: Context) {
            val cookieManager = CookieManager.getInstance()
            expireCookie(context, cookieManager, "Y")
            expireCookie(context, cookieManager, "T")
            expireCookie(context, cookieManager, "SSL")
            expireCookie(context, cookieManager, "YLF")
            expireCookie(context, cookieManager, "_n")
            flushCookies()
        }

        // Writes the in-memory cookie store to persistent storage.
        @JvmStatic
        fun flushCookies() {
            val cookieManager = CookieManager.getInstance()
            cookieManager.flush()
        }

        // Returns the Cookie header value that the store would send to the site URL, as
        // "name=value" pairs separated by semicolons; the result can be null when nothing is
        // stored.
        @JvmStatic
        fun getSiteCookies(context: Context?): String? {
            val cookieManager = CookieManager.getInstance()
            try {
                // デバイス側のcookieSyncManagerが初期化されていないときに、インスタンスを生成する
                CookieSyncManager.getInstance()
            } catch (e: IllegalStateException) {
                if (context != null) {
                    CookieSyncManager.createInstance(context)
                }
            }
            return cookieManager.getCookie("https://site.example")
        }

        // Returns true only when a cookie named "_n" has a non-blank value. For "a=1; _n=x",
        // splitting on runs of semicolons and spaces gives ["a=1", "_n=x"], the pairs become [a,
        // 1] and [_n, x], and the second pair matches. For "_n=", the empty value is skipped and
        // the result is false.
        @JvmStatic
        fun hasNCookie(context: Context): Boolean {
            val siteCookies = Formatter.getSiteCookies(context)
            if (isBlankString(siteCookies)) {
                return false
            }
            // siteCookies is non-null at this point because of the blank check above.
            val siteCookieArray =
                    siteCookies?.split("[; ]+".toRegex())?.toTypedArray()

            // Each slot starts as a pair of nulls; a token without '=' keeps its null pair, and
            // the blank check in the next loop skips it.
            val cookiePairs = Array(siteCookieArray!!.size) {
                arrayOfNulls<String>(2)
            }
            var index = 0
            for (cookiePair in siteCookieArray) {
                if (cookiePair.contains("=")) {
                    // limit = 2 keeps any later '=' inside the value, so "k=a=b" becomes ["k",
                    // "a=b"].
                    cookiePairs[index] = cookiePair.split("=", limit = 2).toTypedArray<String?>()
                }
                index++
            }

            for (pair in cookiePairs) {
                if (isBlankString(pair[0]) || isBlankString(pair[1])) {
                    continue
                }
                // The trim removes every character at or below a space, not only ' '.
                val name = pair[0]?.trim { it <= ' ' }
                if (name == "_n") {
                    return true
                }
            }

            return false
        }

        // True for null, for "", and for strings made only of characters at or below a space, such
        // as " \t"; the !! runs only once isEmpty has ruled out null.
        @JvmStatic
        fun isBlankString(str: String?): Boolean =
                TextUtils.isEmpty(str) || str!!.trim { it <= ' ' }.isEmpty()

        // Scales the overlay's own alpha by ratio and composites the result over the background.
        // An overlay alpha of 200 with ratio 0.5 becomes alpha 100. A ratio that pushes the alpha
        // outside 0..255 makes ColorUtils.setAlphaComponent throw IllegalArgumentException.
        @JvmStatic
        fun blendColorWithAlpha(backgroundColor: Int, overlayColor: Int, ratio: Float): Int {
            val newAlpha = Math.round(Color.alpha(overlayColor) * ratio)
            val color = ColorUtils.setAlphaComponent(overlayColor, newAlpha)
            return ColorUtils.compositeColors(color, backgroundColor)
        }

        // Checks whether the current time lies between two timestamps written with a numeric zone
        // offset such as +hhmm, with both ends included. Unparseable input prints the stack trace
        // and yields false.
        @JvmStatic
        fun isWithinDateRange(startDateStr: String, endDateStr: String): Boolean {
            var isWithin = false

            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            // Convert Date to String
            try {
                val current = Date()
                val startDate = format.parse(startDateStr)
                val endDate = format.parse(endDateStr)

                val f = SimpleDateFormat("yyyyMMddHHmmss")

                // Each instant is rewritten as a 14-digit yyyyMMddHHmmss number in the default
                // time zone. Since the fields run from most to least significant, numeric order
                // equals time order, and the comparison works to the second.
                val startDateStrExact = f.format(startDate).toLong()
                val currentDateStrExact = f.format(current).toLong()
                val endDateStrExact = f.format(endDate).toLong()

                if (startDateStrExact <= currentDateStrExact && currentDateStrExact <= endDateStrExact) {
                    isWithin = true
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return isWithin
        }

        // Matches the error message exactly against two fixed texts; any other message gives
        // false, including a null one.
        @JvmStatic
        fun isRegistrationError(error: AuthenticatorErrorResponse): Boolean {
            when (error.errorMessage) {
                "Something went wrong during registration",
                "User does not consent to create a new credential" -> return true
            }
            return false
        }

        // Casts to ClassBasedDeclarationContainer to read jClass; a KClass that is not of that
        // kind makes the cast throw ClassCastException.
        @JvmStatic
        fun toJavaClass(kClass: KClass<*>): Class<*> =
                (kClass as ClassBasedDeclarationContainer).jClass as Class<*>

        // Primitive classes are swapped for their wrappers by JVM name: Int::class, whose jClass
        // is int, gives java.lang.Integer. Classes that are not primitive come back unchanged.
        @JvmStatic
        fun toJavaObjectType(kClass: KClass<*>): Class<*> {
            val jClass = (kClass as ClassBasedDeclarationContainer).jClass
            if (!jClass.isPrimitive) return jClass

            when (jClass.name) {
                "boolean" -> return Boolean::class.javaObjectType
                "char" -> return Char::class.javaObjectType
                "byte" -> return Byte::class.javaObjectType
                "short" -> return Short::class.javaObjectType
                "int" -> return Int::class.javaObjectType
                "float" -> return Float::class.javaObjectType
                "long" -> return Long::class.javaObjectType
                "double" -> return Double::class.javaObjectType
                "void" -> return Void::class.javaObjectType
                else -> return jClass
            }
        }

        // The reverse of toJavaObjectType: java.lang.Integer gives int and a primitive comes back
        // as it is, while a class that is not a wrapper, such as String, gives null.
        @JvmStatic
        fun toJavaPrimitiveType(kClass: KClass<*>): Class<*>? {
            val jClass = (kClass as ClassBasedDeclarationContainer).jClass
            if (jClass.isPrimitive) return jClass

            when (jClass.name) {
                "java.lang.Boolean" -> return Boolean::class.javaPrimitiveType
                "java.lang.Character" -> return Char::class.javaPrimitiveType
                "java.lang.Byte" -> return Byte::class.javaPrimitiveType
                "java.lang.Short" -> return Short::class.javaPrimitiveType
                "java.lang.Integer" -> return Int::class.javaPrimitiveType
                "java.lang.Float" -> return Float::class.javaPrimitiveType
                "java.lang.Long" -> return Long::class.javaPrimitiveType
                "java.lang.Double" -> return Double::class.javaPrimitiveType
                "java.lang.Void" -> return Void.TYPE
                else -> return null
            }
        }

        // A KClass is its own erasure. For a type parameter, the first upper bound whose class is
        // neither an interface nor an annotation class wins, otherwise the first bound. With <T :
        // Comparable<T>>, the only bound is an interface, so the erasure is Comparable. A
        // parameter with no bounds erases to Any, and a bound that is itself a type parameter is
        // erased recursively.
        @JvmStatic
        fun calculateErasure(type: KClassifier): KClass<*> {
            when (type) {
                is KClass<*> -> return type
                is KTypeParameter -> {
                    val superBounds = type.upperBounds

                    // prefers a bound whose class is neither an interface nor an annotation class
                    val bound =
                            superBounds.firstOrNull {
                                // A bound whose classifier is a type parameter has no
                                // ClassDescriptor here, so it is only chosen through the
                                // firstOrNull fallback.
                                val descriptor = (it as KTypeImpl).type.constructor.declarationDescriptor as? ClassDescriptor
                                descriptor != null && descriptor.kind != ClassKind.INTERFACE && descriptor.kind != ClassKind.ANNOTATION_CLASS
                            }
                                    ?:
                                    superBounds.firstOrNull()

                    if (bound == null) {
                        return Reflection.getOrCreateKotlinClass(Any::class.java)
                    }

                    val classifier = bound.classifier

                    if (classifier != null) {
                        return calculateErasure(classifier)
                    } else {
                        throw KotlinReflectionInternalError("Cannot calculate JVM erasure for type: $bound")
                    }
                }
                else -> throw KotlinReflectionInternalError("Cannot calculate JVM erasure for type: $type")
            }
        }

        // Wraps a Java class in a KClass through the Reflection factory.
        @JvmStatic
        fun kotlinClassOf(kClassHolder: Class<*>): KClass<*> =
                Reflection.getOrCreateKotlinClass(kClassHolder)

        // Renders both timestamps as year/month/day, the day-of-week name in parentheses, then
        // hours and minutes, joined by a wave dash U+301C. Months and days are not zero-padded. A
        // parse failure gives "".
        @JvmStatic
        fun formatDateRange(startDateStr: String, endDateStr: String): String {
            var formattedStr: String

            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            try {
                val startDate = format.parse(startDateStr)
                val endDate = format.parse(endDateStr)

                // E gives the day-of-week name in the default locale, so the text inside the
                // parentheses depends on the device language.
                val f = SimpleDateFormat("yyyy/M/d'('E') 'HH:mm")
                formattedStr = "${f.format(startDate)} \u301c ${f.format(endDate)}"
            } catch (e: ParseException) {
                e.printStackTrace()
                formattedStr = ""
            }

            return formattedStr
        }

        // Converts a timestamp with zone offset into the same 14-digit local-time number used by
        // isWithinDateRange; a parse failure leaves an empty string, which toLongOrNull turns into
        // 0.
        @JvmStatic
        fun parseDateToLong(dateStr: String): Long {
            var formattedDate: String

            val incomingFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")

            try {
                val date = incomingFormatter.parse(dateStr)
                formattedDate = SimpleDateFormat("yyyyMMddHHmmss").format(date)
            } catch (e: ParseException) {
                e.printStackTrace()
                formattedDate = ""
            }

            return formattedDate.toLongOrNull() ?: 0L
        }

        // Reads the decimal digits of ts as yyyyMMddHHmmss, the form parseDateToLong produces, and
        // re-renders it as month, day, hour and minute, each followed by a Japanese unit character
        // and none zero-padded. A ParseException gives "".
        @JvmStatic
        fun formatTimestamp(ts: Long): String {
            var formattedStr: String
            val format = SimpleDateFormat("yyyyMMddHHmmss")

            try {
                val date = format.parse(ts.toString())
                val f = SimpleDateFormat("M月d日 H時m分")
                formattedStr = f.format(date)
            } catch (e: ParseException) {
                e.printStackTrace()
                formattedStr = ""
            }

            return formattedStr
        }

        // Groups thousands using the default locale's separator; 1234567 gives "1,234,567" in
        // locales that use a comma, and negative numbers keep their minus sign.
        @JvmStatic
        fun formatNumber(number: Int): String {
            val formatter = DecimalFormat("#,###")
            return formatter.format(number)
        }

        // Appends "; " after every cookie and then drops only the final character: ["a=1", "b=2"]
        // gives "a=1; b=2;". An empty list gives "".
        @JvmStatic
        fun joinCookies(cookies: List<String>): String {
            if (cookies.size == 0) {
                return ""
            }
            val builder = StringBuilder()
            for (cookie in cookies) {
                builder.append(cookie)
                builder.append("; ")
            }
            return builder.substring(0, builder.length - 1)
        }

        // Splits a two-byte value into three base-40 digits
        @JvmStatic
        fun decodeTriplet(firstByte: Int, secondByte: Int, result: IntArray) {
            // The two bytes form one value minus 1, which is then split into base-1600, base-40
            // and unit digits. For bytes 1 and 2: 256 + 2 - 1 = 257, 257 / 1600 = 0, 257 - 0 =
            // 257, 257 / 40 = 6, 257 - 240 = 17, so the result is [0, 6, 17]. Each digit stays
            // within 0..39 only while the value is below 64000. Bytes 0 and 0 give -1, and
            // truncating division then yields [0, 0, -1]. result must hold at least three slots.
            val fullBitValue = (firstByte shl 8) + secondByte - 1
            result[0] = fullBitValue / 1600
            val remainder = fullBitValue - result[0] * 1600
            result[1] = remainder / 40
            result[2] = remainder - result[1] * 40
        }

        // Reverses the 255-state pseudo-random offset applied at the given position
        @JvmStatic
        fun derandomize255(randomizedValue: Int, position: Int): Int {
            // The offset is (position * 149 mod 255) + 1, always in 1..255; a negative difference
            // wraps by adding 256. For a randomized value 10 at position 1, the offset is 150, so
            // 10 - 150 = -140 and -140 + 256 = 116.
            val value = randomizedValue - (position * 149 % 255 + 1)
            if (value >= 0) {
                return value
            }
            return value + 256
        }

        @JvmStatic
        fun createTreatment(type: Int): CornerTreatment {
            // Only type 1 gives a cut corner. Type 0 and every other value give a rounded one.
            if (type != 0) {
                if (type != 1) {
                    return RoundedCornerTreatment()
                }
                return CutCornerTreatment()
            }
            return RoundedCornerTreatment()
        }

        // The third JavaTypeQualifiers argument is true only when the type parameter is marked
        // not-null and the nullability is NOT_NULL; every other combination passes false.
        @JvmStatic
        fun createQualifiers(nullability: NullabilityQualifier?, mutability: MutabilityQualifier?, forWarning: Boolean, isNotNullTypeParameter: Boolean): JavaTypeQualifiers {
            if (isNotNullTypeParameter && nullability == NullabilityQualifier.NOT_NULL) {
                return JavaTypeQualifiers(nullability, mutability, true, forWarning)
            }
            return JavaTypeQualifiers(nullability, mutability, false, forWarning)
        }

        // FORCE_FLEXIBILITY on the type's own qualifier overrides the collected set entirely;
        // otherwise the choice is made between NOT_NULL as low and NULLABLE as high.
        @JvmStatic
        fun selectNullability(qualifiers: Set<NullabilityQualifier>, own: NullabilityQualifier?, isCovariant: Boolean): NullabilityQualifier? {
            val forceFlexibility = NullabilityQualifier.FORCE_FLEXIBILITY
            return if (own != forceFlexibility) selectQualifier(qualifiers, NullabilityQualifier.NOT_NULL, NullabilityQualifier.NULLABLE, own, isCovariant) else forceFlexibility
        }

        // Covariant case: the collected set picks low if it holds low, else high. A set holding
        // low together with own == high gives null, and otherwise own wins over the set's pick.
        // For {NOT_NULL} with own NULLABLE, the result is null. Other cases: own is merged into
        // the set, and a result comes back only if exactly one distinct value remains, so
        // {NULLABLE} with own NULLABLE gives NULLABLE, and {NOT_NULL} with own NULLABLE gives
        // null.
        @JvmStatic
        fun <T : Any> selectQualifier(qualifiers: Set<T>, low: T, high: T, own: T?, isCovariant: Boolean): T? {
            if (isCovariant) {
                val supertype = if (qualifiers.contains(low)) low else if (qualifiers.contains(high)) high else null
                return if (supertype == low && own == high) null else own ?: supertype
            }
            return (if (own != null) (qualifiers + own).toSet() else qualifiers).singleOrNull()
        }

        // The returned set is immutable; calling add or remove on it throws
        // UnsupportedOperationException.
        @JvmStatic
        fun <T> singletonSetOf(element: T): Set<T> = Collections.singleton(element)

        // toSet keeps the order of first appearance and collapses duplicates; no arguments give
        // the shared empty set.
        @JvmStatic
        fun <T> setOfElements(vararg elements: T): Set<T> =
                if (elements.size > 0) elements.toSet() else emptySet()

        // Backgrounds that are not MaterialShapeDrawable are left alone. updateZ runs only when
        // the elevation really changes, so repeating a call with the same value triggers no redraw
        // work.
        @JvmStatic
        fun setShapeElevation(view: View, elevation: Float) {
            val background = view.background
            if (background is MaterialShapeDrawable) {
                val state = background.drawableState
                if (state.elevation != elevation) {
                    state.elevation = elevation
                    background.updateZ()
                }
            }
        }

        // Sums the elevations of every ancestor that is a View and stops at the first parent that
        // is not one, such as the view root. Parents at elevations 2 and 4 give 6, and updateZ
        // runs only when that total differs from the stored value.
        @JvmStatic
        fun updateParentAbsoluteElevation(view: View, drawable: MaterialShapeDrawable) {
            val overlayProvider = drawable.drawableState.elevationOverlayProvider
            // Skipped unless the drawable's overlay provider exists and has elevationOverlayEnabled set.
            if (overlayProvider != null && overlayProvider.elevationOverlayEnabled) {
                var parent = view.parent
                var absoluteElevation = 0.0f
                while (parent is View) {
                    absoluteElevation += parent.elevation
                    parent = parent.parent
                }
                val state = drawable.drawableState
                if (state.parentAbsoluteElevation != absoluteElevation) {
                    state.parentAbsoluteElevation = absoluteElevation
                    drawable.updateZ()
                }
            }
        }

        // Maps a Java annotation instance to the KClass of its annotation interface.
        @JvmStatic
        fun Annotation.annotationKClass(): KClass<*> = kotlinClassOf(this.annotationType())

        // Maps a Kotlin type to the JVM representation built by the factory
        @JvmStatic
        fun <T : Any> mapType(kotlinType: KotlinType, factory: JvmTypeFactory<T>, mode: TypeMappingMode, typeMappingConfiguration: TypeMappingConfiguration<T>, writeGenericType: Function3<in KotlinType, in T, in TypeMappingMode, *>): T {
            // A replacement type from the configuration restarts the whole mapping on that type,
            // so the configuration must not keep replacing its own output, or the recursion would
            // never end.
            val replacedType = typeMappingConfiguration.preprocessType(kotlinType)
            if (replacedType != null) {
                return mapType(replacedType, factory, mode, typeMappingConfiguration, writeGenericType)
            }
            // A suspend function type is first rewritten to the ordinary function type used at
            // runtime and then mapped again.
            if (FunctionTypesKt.isSuspendFunctionType(kotlinType)) {
                return mapType(SuspendFunctionTypesKt.transformSuspendFunctionToRuntimeFunctionType(kotlinType), factory, mode, typeMappingConfiguration, writeGenericType)
            }
            val typeSystem = SimpleClassicTypeSystemContext.INSTANCE
            val constructor = typeSystem.typeConstructor(kotlinType)
            var mapped: T? = null
            if (typeSystem.isClassTypeConstructor(constructor)) {
                // A primitive class such as Int maps to its one-letter JVM descriptor; if the type
                // is nullable or carries the enhanced-nullability annotation, as Int? does, the
                // factory boxes it instead.
                val primitiveType = typeSystem.getPrimitiveType(constructor)
                if (primitiveType != null) {
                    var primitive = factory.createFromString(JvmPrimitiveType.get(primitiveType).desc)
                    val isNullable = typeSystem.isNullableType(kotlinType) || typeSystem.hasAnnotation(kotlinType, JvmAnnotationNames.ENHANCED_NULLABILITY_ANNOTATION)
                    if (isNullable) {
                        primitive = factory.boxType(primitive)
                    }
                    mapped = primitive
                } else {
                    // Primitive array classes map to "[" plus the element descriptor, so IntArray
                    // becomes "[I".
                    val arrayElementType = typeSystem.getPrimitiveArrayType(constructor)
                    if (arrayElementType != null) {
                        mapped = factory.createFromString("[" + JvmPrimitiveType.get(arrayElementType).desc)
                    } else if (typeSystem.isUnderKotlinPackage(constructor)) {
                        // Kotlin-package classes that have a Java counterpart map by class id, so
                        // kotlin.String becomes java/lang/String; classes without a counterpart
                        // fall through to the general class path.
                        val fqName = typeSystem.getClassFqNameUnsafe(constructor)!!
                        val classId = JavaToKotlinClassMap.INSTANCE.mapKotlinToJava(fqName)
                        if (classId != null) {
                            // Outside kotlinCollectionsToJavaCollections, a mutable collection class id is not mapped here and
                            // falls through to the general class path below.
                            if (!mode.kotlinCollectionsToJavaCollections) {
                                val isMutable = JavaToKotlinClassMap.INSTANCE.mutabilityMappings.any { it.getJavaClass() == classId }
                                if (!isMutable) {
                                    mapped = factory.createObjectType(JvmClassName.byClassId(classId).internalName)
                                }
                            } else {
                                mapped = factory.createObjectType(JvmClassName.byClassId(classId).internalName)
                            }
                        }
                    }
                }
            }
            // Every early mapping from above ends here: boxing follows the mode, and
            // writeGenericType receives the final form.
            if (mapped != null) {
                val result = if (mode.needPrimitiveBoxing) factory.boxType(mapped) else mapped
                writeGenericType.invoke(kotlinType, result, mode)
                return result
            }
            val typeConstructor = kotlinType.constructor
            // An intersection type is mapped through the common supertype of its parts, with every
            // type argument replaced by a star projection.
            if (typeConstructor is IntersectionTypeConstructor) {
                return mapType(TypeUtilsKt.replaceArgumentsWithStarProjections(typeMappingConfiguration.commonSupertype(typeConstructor.supertypes)), factory, mode, typeMappingConfiguration, writeGenericType)
            }
            val descriptor = typeConstructor.declarationDescriptor
                    ?: throw UnsupportedOperationException("no descriptor for type constructor of $kotlinType")
            // Error types map to a fixed placeholder internal name, and the configuration is told
            // about the error before the placeholder is returned.
            if (ErrorUtils.isError(descriptor)) {
                val errorType = factory.createObjectType("error/NonExistentClass")
                typeMappingConfiguration.processErrorType(kotlinType, descriptor as ClassDescriptor)
                return errorType
            }
            val isClass = descriptor is ClassDescriptor
            // Array<in X> has Object as its element type whatever X is; any other projection maps
            // its element in generic-argument mode, and the array type is "[" prefixed to the
            // factory's string form of that element.
            if (isClass && KotlinBuiltIns.isArray(kotlinType)) {
                if (kotlinType.arguments.size != 1) {
                    throw UnsupportedOperationException("arrays must have one type argument")
                }
                val memberProjection = kotlinType.arguments[0] as TypeProjection
                val memberType = memberProjection.type
                val elementType = if (memberProjection.projectionKind == Variance.IN_VARIANCE) {
                    factory.createObjectType("java/lang/Object")
                } else {
                    val memberMode = mode.toGenericArgumentMode(memberProjection.projectionKind, true)
                    mapType(memberType, factory, memberMode, typeMappingConfiguration, writeGenericType)
                }
                return factory.createFromString("[" + factory.toString(elementType))
            }
            if (isClass) {
                var classDescriptor = descriptor as ClassDescriptor
                // An inline class is mapped as its expanded underlying type unless the mode asks
                // to keep wrappers; the recursive call uses the mode returned by
                // wrapInlineClassesMode.
                if (classDescriptor.isInline && !mode.needInlineClassWrapping) {
                    val expandedType = ExpandedTypeUtilsKt.computeExpandedTypeForInlineClass(SimpleClassicTypeSystemContext.INSTANCE, kotlinType) as KotlinType?
                    if (expandedType != null) {
                        return mapType(expandedType, factory, mode.wrapInlineClassesMode(), typeMappingConfiguration, writeGenericType)
                    }
                }
                val mappedClass: T
                // Inside an annotation parameter, KClass is mapped to the factory's
                // java.lang.Class type.
                if (mode.isForAnnotationParameter && KotlinBuiltIns.isKClass(classDescriptor)) {
                    mappedClass = factory.javaLangClassType
                } else {
                    // A predefined type from the configuration takes precedence over the name
                    // computeJvmName would build.
                    val predefined = typeMappingConfiguration.getPredefinedTypeForClass(classDescriptor.original)
                    if (predefined != null) {
                        mappedClass = predefined
                    } else {
                        // an enum entry is mapped through its enum class
                        if (classDescriptor.kind == ClassKind.ENUM_ENTRY) {
                            classDescriptor = classDescriptor.containingDeclaration as ClassDescriptor
                        }
                        mappedClass = factory.createObjectType(computeJvmName(classDescriptor.original, typeMappingConfiguration))
                    }
                }
                writeGenericType.invoke(kotlinType, mappedClass, mode)
                return mappedClass
            }
            // After the class case, only a type parameter is accepted; any other descriptor
            // throws.
            if (descriptor !is TypeParameterDescriptor) {
                throw UnsupportedOperationException("Unknown type $kotlinType")
            }
            // A type parameter maps as its representative upper bound, and the do-nothing writer
            // means no generic signature is written for that bound.
            return mapType(TypeUtilsKt.getRepresentativeUpperBound(descriptor), factory, mode, typeMappingConfiguration, FunctionsKt.getDO_NOTHING_3())
        }

        // Builds the JVM internal name, with package segments joined by '/' and nested classes by
        // '$': class Inner in Outer in package a.b gives "a/b/Outer$Inner". A predefined name for
        // the class stops the search, and for an enclosing class the configuration's full
        // predefined name is tried before recursing. Special or missing names use the safe no-name
        // identifier, a class in the root package gets its bare name, and any other container
        // throws IllegalArgumentException.
        @JvmStatic
        fun computeJvmName(klass: ClassDescriptor, typeMappingConfiguration: TypeMappingConfiguration<*>): String {
            val predefinedFqName = typeMappingConfiguration.getPredefinedInternalNameForClass(klass)
            if (predefinedFqName != null) return predefinedFqName
            val parent = klass.containingDeclaration
            val name = klass.name
            val className = if (name == null || name.isSpecial) {
                SpecialNames.SAFE_IDENTIFIER_FOR_NO_NAME.identifier
            }
            else {
                name.identifier
            }
            when (parent) {
                is PackageFragmentDescriptor -> {
                    val leaf =
                            if (parent.fqName.isRoot) className
                            else {
                                val fqName = parent.fqName.asString()
                                val tags = fqName.replace('.', '/')
                                "${tags}/${className}"
                            }
                    return leaf
                }
                is ClassDescriptor -> {
                    val containerName = typeMappingConfiguration.getPredefinedFullInternalNameForClass(parent)
                    return (containerName ?: computeJvmName(parent, typeMappingConfiguration)) + "\$" + className
                }
            }
            throw IllegalArgumentException("Unexpected container: $parent for $klass")
        }

        // Passes the name on with prefix "set": "setFoo" gives "foo", or "isFoo" when startWithIs
        // is true, since the is prefix then replaces set without lower-casing the rest.
        @JvmStatic
        fun toSetterName(propertyName: Name, startWithIs: Boolean): Name? =
                propertyNameFromAccessor(propertyName, "set", addPrefix = if (startWithIs) "is" else null)

        // Returns null for special names, for names that lack the prefix or are only the prefix,
        // and when the letter after the prefix is a lowercase a..z, so "getter" with "get" gives
        // null. When addPrefix is given, it replaces the prefix and nothing is lower-cased. With
        // removePrefix false, the name comes back unchanged.
        @JvmStatic
        fun propertyNameFromAccessor(methodName: Name, prefix: String, removePrefix: Boolean = true, addPrefix: String? = null): Name? {
            if (methodName.isSpecial) return null

            val identifier = methodName.identifier
            if (!identifier.startsWith(prefix) || identifier.length == prefix.length) return null

            val c = identifier[prefix.length]
            if (c in 'a'..'z') return null

            if (addPrefix != null) {
                return Name.identifier(addPrefix + identifier.removePrefix(prefix))
            }
            if (!removePrefix) return methodName

            var name = identifier.removePrefix(prefix)
            // lower-cases the leading capitals; a run of capitals keeps its last one
            if (name.isNotEmpty() && name[0] in 'A'..'Z') {
                // "URL" has no lowercase letter and becomes "url". For "URLValue", the first
                // non-capital is at index 4, so end is 3: "URL" is lower-cased and "Value" kept,
                // giving "urlValue".
                if (name.length != 1 && name[1] in 'A'..'Z') {
                    val firstNotUpper = (0..name.length - 1).firstOrNull { name[it] !in 'A'..'Z' }
                    if (firstNotUpper != null) {
                        val end = firstNotUpper - 1
                        name = CapitalizeDecapitalizeKt.toLowerCaseAsciiOnly(name.substring(0, end)) + name.substring(end)
                    } else {
                        name = CapitalizeDecapitalizeKt.toLowerCaseAsciiOnly(name)
                    }
                } else if (name.isNotEmpty()) {
                    // A single leading capital, as in "Foo" or "X", only has its first letter
                    // lower-cased, giving "foo" or "x".
                    val first = name[0]
                    if (first in 'A'..'Z') {
                        name = Character.toLowerCase(first).toString() + name.substring(1)
                    }
                }
            }
            return if (Name.isValidIdentifier(name)) Name.identifier(name) else null
        }
    }


    /**
     * Builds a new empty ArrayList on every call, so no two deserialized values share a list.
     */
    override fun construct(): Any {
            return ArrayList<Any?>()
    }

    /**
     * Adds one line segment to (x, 0) on the path; only x is used.
     */
    fun moveTo(x: Float, y: Float, startAngle: Float, path: ShapePath) {
                path.lineTo(x, 0.0f)
    }

    /**
     * Samples the source image at the center of each output cell, (column + 0.5, row + 0.5), after
     * mapping that point through the perspective transform, and sets the output bit when the
     * sampled pixel is set. A zero or negative size throws NotFoundException, and a null transform
     * fails at the !! below.
     */
    @Throws(NotFoundException::class)
    fun fillPolygon(image: BitMatrix, width: Int, height: Int, transform: PerspectiveTransform?): BitMatrix {
        if (width > 0 && height > 0) {
            val matrixOut = BitMatrix(width, height)
            val points = FloatArray(width * 2)
            for (r in 0 until height) {
                val iValue = r + 0.5f
                var x = 0
                while (x < points.size) {
                    // x steps over the even slots, so x / 2 is the column: x = 4 is column 2,
                    // sampled at 2.5.
                    points[x] = 0.5f + x / 2.0f
                    points[x + 1] = iValue
                    x += 2
                }
                // transformPoints overwrites the array in place with image coordinates, keeping
                // the x,y pairs interleaved.
                transform!!.transformPoints(points)
                // pull points lying one pixel outside the image back onto its border, from the start
                val maxX = image.width
                val maxY = image.height
                // Each pass stops at the first point that needs no clamping. toInt truncates
                // toward zero, so -0.5 becomes 0 and only values at or below -1 reach ix == -1.
                // With an image width of 100, x = 100.3 gives ix = 100 and is moved to 99, while
                // ix = 101 throws.
                var flag = true
                var tx = 0
                while (tx < points.size && flag) {
                    val ix = points[tx].toInt()
                    val iy = points[tx + 1].toInt()
                    if (ix < -1 || ix > maxX || iy < -1 || iy > maxY) throw NotFoundException.getNotFoundInstance()
                    flag = false
                    if (ix == -1) {
                        points[tx] = 0.0f
                        flag = true
                    } else if (ix == maxX) {
                        points[tx] = (maxX - 1).toFloat()
                        flag = true
                    }
                    if (iy == -1) {
                        points[tx + 1] = 0.0f
                        flag = true
                    } else if (iy == maxY) {
                        points[tx + 1] = (maxY - 1).toFloat()
                        flag = true
                    }
                    tx += 2
                }
                // The same clamping runs from the far end of the row, so points just past either
                // border are pulled back in.
                flag = true
                tx = points.size - 2
                while (tx >= 0 && flag) {
                    val ix = points[tx].toInt()
                    val iy = points[tx + 1].toInt()
                    if (ix < -1 || ix > maxX || iy < -1 || iy > maxY) throw NotFoundException.getNotFoundInstance()
                    flag = false
                    if (ix == -1) {
                        points[tx] = 0.0f
                        flag = true
                    } else if (ix == maxX) {
                        points[tx] = (maxX - 1).toFloat()
                        flag = true
                    }
                    if (iy == -1) {
                        points[tx + 1] = 0.0f
                        flag = true
                    } else if (iy == maxY) {
                        points[tx + 1] = (maxY - 1).toFloat()
                        flag = true
                    }
                    tx -= 2
                }
                var p = 0
                while (p < points.size) {
                    try {
                        // Any point that is still out of range makes BitMatrix.get throw
                        // ArrayIndexOutOfBoundsException, which is turned into NotFoundException;
                        // p / 2 is the output column.
                        if (image.get(points[p].toInt(), points[p + 1].toInt())) matrixOut.set(p / 2, r)
                    } catch (aioobe: ArrayIndexOutOfBoundsException) {
                        throw NotFoundException.getNotFoundInstance()
                    }
                    p += 2
                }
            }
            return matrixOut
        } else {
            throw NotFoundException.getNotFoundInstance()
        }
    }


}
