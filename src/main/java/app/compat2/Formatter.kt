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

class Formatter() : b9.p_2, k3.j_2<Any>, r7.l<Any?, Any?> {

    override fun c(proto: j8.p_2, flexibleId: String, lowerBound: f9.g0_2, upperBound: f9.g0_2): f9.a0 {
        // Only the platform-type id is accepted. Any other id yields an error type whose message
        // carries the id and both bounds.
        return if (flexibleId != "kotlin.jvm.PlatformType") {
            f9.t_2.d("Error java flexible type with id: $flexibleId. ($lowerBound..$upperBound)")
        } else if (proto.m(m8.a_2.g)) {
            d8.i_2(lowerBound, upperBound)
        } else {
            f9.b0_2.b(lowerBound, upperBound)
        }

    }

    /**
     * Always throws NullPointerException, and g and l delegate here, so they throw the same way.
     */
    override fun b(descriptor: r7.q_2?, data: Any?): Any? = throw NullPointerException()

    override fun e(descriptor: r7.v?, data: Any?): Any? = null

    override fun f(descriptor: r7.q0_2?, data: Any?): Any? = null

    override fun g(descriptor: r7.c0?, data: Any?): Any? = b(descriptor, data)

    override fun h(descriptor: r7.t_2?, data: Any?): Any? = null

    override fun i(descriptor: r7.y_2?, data: Any?): Any? = null

    override fun j(descriptor: r7.m0_2?, data: Any?): Any? = null

    override fun k(descriptor: r7.n0_2?, data: Any?): Any? = null

    override fun l(descriptor: r7.d0_2?, data: Any?): Any? = b(descriptor, data)

    override fun m(descriptor: r7.e_2?, data: Any?): Any? = null

    override fun n(descriptor: r7.e0_2?, data: Any?): Any? = null

    constructor(constructorHolder: k3.c_2) : this()

    fun setCookie(url: String?, value: String) {
        // Any exception from the cookie manager is swallowed, and the cookie is then not set.
        try {
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            cookieManager.setCookie(url, value)
        } catch (e: Exception) {}
    }

    fun expireCookieWithDomain(url: String?, name: String?, domain: String?, path: String?) {
        try {
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            // A past expiry removes the cookie. Domain and path must match those it was set with.
            val expiredCookie = "$name=; Expires=Wed, 1 Jan 2020 00:00:00 GMT; Domain=$domain; Path=$path"
            cookieManager.setCookie(url, expiredCookie)
        } catch (e: Exception) {}
    }

    companion object
    {

        @JvmField val statusBarAttrs = intArrayOf(R.attr.keylines, R.attr.statusBarBackground)
        @JvmField val layoutParamsAttrs = intArrayOf(android.R.attr.layout_gravity, R.attr.layout_anchor, R.attr.layout_anchorGravity, R.attr.layout_behavior, R.attr.layout_dodgeInsetEdges, R.attr.layout_insetEdge, R.attr.layout_keyline)

        @JvmField val base64Alphabet = byteArrayOf(65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47)
        @JvmField val INSTANCE = Formatter()
        @JvmField var instance = Formatter()
        @JvmField val upperCharTable = charArrayOf('*', '*', '*', ' ', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z')
        @JvmField val punctuationChars = charArrayOf('!', '"', '#', '$', '%', '&', '\'', '(', ')', '*', '+', ',', '-', '.', '/', ':', ';', '<', '=', '>', '?', '@', '[', '\\', ']', '^', '_')
        @JvmField val lowerCharTable = charArrayOf('*', '*', '*', ' ', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z')
        @JvmField val symbolChars = punctuationChars
        @JvmField val bracketChars = charArrayOf('`', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '{', '|', '}', '~', '\u007f')


        // Returns fallback when the attribute resolves to nothing.
        @JvmStatic
        fun resolveAttrData(context: Context, attr: Int, fallback: Int): Int =
                a3.b_2.a(context, attr)?.data ?: fallback

        @JvmStatic
        fun resolveViewAttr(view: View, attr: Int): Int =
                a3.b_2.c(view.context, attr, view.javaClass.canonicalName)

        @JvmStatic
        fun tryLoadClass(classLoader: ClassLoader, fqName: String): Class<*>? {
            try {
                // initialize = false loads the class without running its static initializers. A
                // missing class gives null rather than throwing.
                return Class.forName(fqName, false, classLoader)
            } catch (e: ClassNotFoundException) {
                return null
            }

        }

        @JvmStatic
        fun joinWithComma(a: String, b: String): String =
                "${a},$b"

        @JvmStatic
        fun setCookies(context: Context?, setCookies: MutableList<String>?) {
            // A null or empty list returns before any flush.
            if (setCookies == null || setCookies.isEmpty()) {
                return
            }
            val cookieManager = CookieManager.getInstance()

            for (cookieStr in setCookies) {

                // A cookie lacking this domain attribute gets it appended, so it applies across
                // the site's subdomains and not only one host.
                val s = if (!cookieStr.contains("domain=.site.example"))
                    "$cookieStr;domain=.site.example"
                else
                    cookieStr

                try {
                    // デバイス側のcookieSyncManagerが初期化されていないときに、インスタンスを生成する
                    CookieSyncManager.getInstance()
                } catch (e: IllegalStateException) {
                    // Without a context no sync manager is created, and the cookie is still set.
                    if (context != null) {
                        CookieSyncManager.createInstance(context)
                    }
                }
                cookieManager.setCookie("https://site.example", s)
            }
            // One flush after the loop persists every cookie together.
            flushCookies()
        }

        @JvmStatic
        fun enableCookies(view: WebView, acceptThirdPartyCookies: Boolean) {
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true) // Cookieを受け入れる
            // Third-party acceptance is set per WebView, not globally.
            cookieManager.setAcceptThirdPartyCookies(view, acceptThirdPartyCookies)
        }

        @JvmStatic
        fun expireCookie(context: Context?, cookieManager: CookieManager, name: String) {
            // An expiry in the past makes the store drop the cookie. Name and domain must match
            // the stored cookie for it to be replaced.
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

        @JvmStatic
        fun clearLoginCookies(context: Context) {
            val cookieManager = CookieManager.getInstance()
            expireCookie(context, cookieManager, "Y")
            expireCookie(context, cookieManager, "T")
            expireCookie(context, cookieManager, "SSL")
            expireCookie(context, cookieManager, "YLF")
            expireCookie(context, cookieManager, "_n")
            // A single flush after all five expirations writes them at once.
            flushCookies()
        }

        @JvmStatic
        fun flushCookies() {
            val cookieManager = CookieManager.getInstance()
            cookieManager.flush()
        }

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
            // Null when the site has no cookies.
            return cookieManager.getCookie("https://site.example")
        }

        @JvmStatic
        fun hasNCookie(context: Context): Boolean {
            val siteCookies = Formatter.getSiteCookies(context)
            if (isBlankString(siteCookies)) {
                return false
            }
            val siteCookieArray =
                    siteCookies?.split("[; ]+".toRegex())?.toTypedArray()

            // Entries without '=' keep their [null, null] slot and are skipped by the blank check
            // below.
            val cookiePairs = Array(siteCookieArray!!.size) {
                arrayOfNulls<String>(2)
            }
            var index = 0
            for (cookiePair in siteCookieArray) {
                if (cookiePair.contains("=")) {
                    cookiePairs[index] = cookiePair.split("=", limit = 2).toTypedArray<String?>()
                }
                index++
            }

            for (pair in cookiePairs) {
                // An "_n" with an empty value does not count as present.
                if (isBlankString(pair[0]) || isBlankString(pair[1])) {
                    continue
                }
                val name = pair[0]?.trim { it <= ' ' }
                if (name == "_n") {
                    return true
                }
            }

            return false
        }

        @JvmStatic
        fun isBlankString(str: String?): Boolean =
                TextUtils.isEmpty(str) || str!!.trim { it <= ' ' }.isEmpty()

        @JvmStatic
        fun blendColorWithAlpha(backgroundColor: Int, overlayColor: Int, ratio: Float): Int {
            // Only the overlay's alpha is scaled. An overlay alpha of 255 with ratio 0.5 rounds
            // 127.5 to 128.
            val newAlpha = Math.round(Color.alpha(overlayColor) * ratio)
            val color = g0.a_2.c(overlayColor, newAlpha)
            return g0.a_2.a(color, backgroundColor)
        }

        @JvmStatic
        fun isWithinDateRange(startDateStr: String, endDateStr: String): Boolean {
            var isWithin = false

            // Z accepts a numeric offset such as +0900. All three instants are rendered in the
            // device's default zone before comparing, so they stay comparable.
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            // Convert Date to String
            try {
                val current = Date()
                val startDate = format.parse(startDateStr)
                val endDate = format.parse(endDateStr)

                val f = SimpleDateFormat("yyyyMMddHHmmss")

                // As 14-digit numbers, yyyyMMddHHmmss strings sort in time order, so a plain Long
                // comparison works. Both ends are inclusive and seconds are the finest unit
                // compared.
                val startDateStrExact = f.format(startDate).toLong()
                val currentDateStrExact = f.format(current).toLong()
                val endDateStrExact = f.format(endDate).toLong()

                if (startDateStrExact <= currentDateStrExact && currentDateStrExact <= endDateStrExact) {
                    isWithin = true
                }
            } catch (e: ParseException) {
                // If either string fails to parse, the result stays false.
                e.printStackTrace()
            }

            return isWithin
        }

        @JvmStatic
        fun isRegistrationError(error: x1.g_2): Boolean {
            when (error.h) {
                "Something went wrong during registration",
                "User does not consent to create a new credential" -> return true
            }
            return false
        }

        @JvmStatic
        fun toJavaClass(kClass: j7.b_2<*>): Class<*> =
                (kClass as d7.b_2).c() as Class<*>

        @JvmStatic
        fun toJavaObjectType(kClass: j7.b_2<*>): Class<*> {
            val jClass = (kClass as d7.b_2).c()
            if (!jClass.isPrimitive) return jClass

            // Primitive classes map to their boxed wrappers, e.g. int to java.lang.Integer.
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

        @JvmStatic
        fun toJavaPrimitiveType(kClass: j7.b_2<*>): Class<*>? {
            val jClass = (kClass as d7.b_2).c()
            if (jClass.isPrimitive) return jClass

            // Any class that is neither primitive nor a wrapper, e.g. java.lang.String, gives
            // null.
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

        @JvmStatic
        fun calculateErasure(type: j7.c_2): j7.b_2<*> {
            when (type) {
                is j7.b_2<*> -> return type
                is j7.k_2 -> {
                    val superBounds = type.upperBounds

                    // prefers a bound whose class is neither kind 2 nor kind 5
                    val bound =
                            superBounds.firstOrNull {
                                val descriptor = (it as j0_2).c.X0().p() as? r7.e_2
                                descriptor != null && descriptor.G() != 2 && descriptor.G() != 5
                            }
                                    ?:
                                    u6.k_2.D1(superBounds)

                    // When no bound is found, the erasure is Any's class.
                    if (bound == null) {
                        return q_2.a(Any::class.java)
                    }

                    val classifier = bound.g()

                    if (classifier != null) {
                        // Erasure recurses into the bound's classifier, so a parameter bounded by
                        // another parameter takes that one's erasure.
                        return calculateErasure(classifier)
                    } else {
                        throw t6.f_2("Cannot calculate JVM erasure for type: $bound", 2)
                    }
                }
                else -> throw t6.f_2("Cannot calculate JVM erasure for type: $type", 2)
            }
        }

        @JvmStatic
        fun kotlinClassOf(kClassHolder: Class<*>): j7.b_2<*> =
                q_2.a(kClassHolder)

        @JvmStatic
        fun formatDateRange(startDateStr: String, endDateStr: String): String {
            var formattedStr: String

            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            try {
                val startDate = format.parse(startDateStr)
                val endDate = format.parse(endDateStr)

                val f = SimpleDateFormat("yyyy/M/d'('E') 'HH:mm")
                formattedStr = "${f.format(startDate)} \u301c ${f.format(endDate)}"
            } catch (e: ParseException) {
                e.printStackTrace()
                formattedStr = ""
            }

            return formattedStr
        }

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

            return formattedDate.toLong()
        }

        @JvmStatic
        fun formatTimestamp(ts: Long): String {
            var formattedStr: String
            // A value that does not parse as yyyyMMddHHmmss digits yields an empty string.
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

        @JvmStatic
        fun formatNumber(number: Int): String {
            // Groups by thousands with the default locale's symbols, e.g. 1234567 becomes
            // "1,234,567" where the separator is a comma.
            val formatter = DecimalFormat("#,###")
            return formatter.format(number)
        }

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
            // Only the trailing space is cut, so ["a=1", "b=2"] yields "a=1; b=2;" with a final
            // semicolon.
            return builder.substring(0, builder.length - 1)
        }

        // Splits a two-byte value into three base-40 digits
        @JvmStatic
        fun decodeTriplet(firstByte: Int, secondByte: Int, result: IntArray) {
            // The packed value is one less than the two bytes read as a number. Bytes 1 and 0 give
            // 256 - 1 = 255, which splits into 0, 6 and 15 (0*1600 + 6*40 + 15 = 255).
            val fullBitValue = (firstByte shl 8) + secondByte - 1
            result[0] = fullBitValue / 1600
            val remainder = fullBitValue - result[0] * 1600
            result[1] = remainder / 40
            result[2] = remainder - result[1] * 40
        }

        // Reverses the 255-state pseudo-random offset applied at the given position
        @JvmStatic
        fun derandomize255(randomizedValue: Int, position: Int): Int {
            // The offset ranges over 1..255 by position. At position 1 it is 149 % 255 + 1 = 150,
            // so a randomized 100 gives -50, wrapped to 206 by adding 256.
            val value = randomizedValue - (position * 149 % 255 + 1)
            if (value >= 0) {
                return value
            }
            return value + 256
        }

        @JvmStatic
        fun createTreatment(type: Int): o7.f_2 {
            // Only type 1 gives d3.d_2. Type 0 and every other value give d3.h.
            if (type != 0) {
                if (type != 1) {
                    return d3.h()
                }
                return d3.d_2()
            }
            return d3.h()
        }

        @JvmStatic
        fun createQualifiers(nullability: g8.f_2?, mutability: g8.d_2?, forWarning: Boolean, isNotNullTypeParameter: Boolean): g8.c_2 {
            // The third flag is true only for NOT_NULL on a not-null type parameter.
            if (isNotNullTypeParameter && nullability == g8.f_2.NOT_NULL) {
                return g8.c_2(nullability, mutability, true, forWarning)
            }
            return g8.c_2(nullability, mutability, false, forWarning)
        }

        @JvmStatic
        fun selectNullability(qualifiers: Set<g8.f_2>, own: g8.f_2?, isCovariant: Boolean): g8.f_2? {
            val forceFlexibility = g8.f_2.FORCE_FLEXIBILITY
            // FORCE_FLEXIBILITY as own bypasses the set and is returned unchanged.
            return if (own != forceFlexibility) selectQualifier(qualifiers, g8.f_2.NOT_NULL, g8.f_2.NULLABLE, own, isCovariant) else forceFlexibility
        }

        @JvmStatic
        fun <T : Any> selectQualifier(qualifiers: Set<T>, low: T, high: T, own: T?, isCovariant: Boolean): T? {
            if (isCovariant) {
                val supertype = if (qualifiers.contains(low)) low else if (qualifiers.contains(high)) high else null
                // A covariant own is kept unless it is high while low is present, which gives
                // null. Without own, low wins over high.
                return if (supertype == low && own == high) null else own ?: supertype
            }
            // A result exists only when qualifiers plus own hold exactly one value. Two different
            // values give null.
            return (if (own != null) (qualifiers + own).toSet() else qualifiers).singleOrNull()
        }

        @JvmStatic
        fun <T> singletonSetOf(element: T): Set<T> = Collections.singleton(element)

        // No elements returns emptySet instead of building a new set.
        @JvmStatic
        fun <T> setOfElements(vararg elements: T): Set<T> =
                if (elements.size > 0) elements.toSet() else emptySet()

        @JvmStatic
        fun setShapeElevation(view: View, elevation: Float) {
            val background = view.background
            if (background is d3.f_2) {
                val state = background.g
                // The drawable is redrawn only when the value changes. Other background types are
                // ignored.
                if (state.o != elevation) {
                    state.o = elevation
                    background.w()
                }
            }
        }

        @JvmStatic
        fun updateParentAbsoluteElevation(view: View, drawable: d3.f_2) {
            val overlayProvider = drawable.g.b
            // Skipped unless the drawable's overlay provider exists and its a flag is set.
            if (overlayProvider != null && overlayProvider.a) {
                var parent = view.parent
                var absoluteElevation = 0.0f
                // Sums the elevation of every View ancestor up to the first non-View parent, e.g.
                // ancestors at 2 and 4 give 6.
                while (parent is View) {
                    absoluteElevation += parent.elevation
                    parent = parent.parent
                }
                val state = drawable.g
                if (state.n != absoluteElevation) {
                    state.n = absoluteElevation
                    drawable.w()
                }
            }
        }

        @JvmStatic
        fun Annotation.annotationKClass(): j7.b_2<*> = kotlinClassOf(this.annotationType())

        // Maps a Kotlin type to the JVM representation built by the factory
        @JvmStatic
        fun <T : Any> mapType(kotlinType: f9.a0, factory: h8.h<T>, mode: h8.q_2, typeMappingConfiguration: h8.p_2<T>, writeGenericType: c7.q_2<in f9.a0, in T, in h8.q_2, *>): T {
            val replacedType = typeMappingConfiguration.G(kotlinType)
            if (replacedType != null) {
                // A configured replacement is mapped in place of the original type, recursively,
                // so replacements can chain.
                return mapType(replacedType, factory, mode, typeMappingConfiguration, writeGenericType)
            }
            if (o7.f_2.r(kotlinType)) {
                val releaseCoroutines = typeMappingConfiguration.l()
                o7.f_2.r(kotlinType)
                val builtIns = z.d_2.h(kotlinType)
                val annotations = kotlinType.z()
                val receiverType = o7.f_2.k(kotlinType)
                val parameterTypes = o7.f_2.m(kotlinType).map { it.c() }
                val emptyAnnotations = s7.h.a_2.a_5
                val continuationConstructor = if (releaseCoroutines) {
                    o7.k_2.b.n()
                } else {
                    o7.k_2.a_5.n()
                }
                val returnType = o7.f_2.l(kotlinType)
                val runtimeParameterTypes = parameterTypes + f9.b0_2.e(emptyAnnotations, continuationConstructor, f6.p_2.M0(f9.v0_2(returnType)), false, null)
                val nullableAnyType = z.d_2.h(kotlinType).p()
                return mapType(o7.f_2.e(builtIns, annotations, receiverType, runtimeParameterTypes, null, nullableAnyType, false).e1_3(kotlinType.Y0()), factory, mode, typeMappingConfiguration, writeGenericType)
            }
            val typeSystem = f6.p_2.h_2
            val constructor = typeSystem.e(kotlinType)
            var mapped: T? = null
            if (typeSystem.C0(constructor)) {
                val primitiveType = typeSystem.u0(constructor)
                if (primitiveType != null) {
                    var primitive = factory.d(x8.b_2.e(primitiveType).g())
                    val isNullable = typeSystem.D(kotlinType) || g9.c_2.a_2.o(kotlinType, y7.r_2.j)
                    if (isNullable) {
                        primitive = factory.b(primitive)
                    }
                    mapped = primitive
                } else {
                    val arrayElementType = typeSystem.t0(constructor)
                    if (arrayElementType != null) {
                        mapped = factory.d("[" + x8.b_2.e(arrayElementType).g())
                    } else if (typeSystem.H0(constructor)) {
                        val fqName = typeSystem.m0(constructor)
                        val classId = q7.c_2.m.l(fqName)
                        if (classId != null) {
                            // Outside mode.g, a class id listed in q7.c_2.l is not mapped here and
                            // falls through to the general class path below.
                            if (!mode.g) {
                                val isMutable = q7.c_2.l.any { it.a_5 == classId }
                                if (!isMutable) {
                                    mapped = factory.e(x8.a_2.b(classId).e())
                                }
                            } else {
                                mapped = factory.e(x8.a_2.b(classId).e())
                            }
                        }
                    }
                }
            }
            if (mapped != null) {
                val result = if (mode.a) factory.b(mapped) else mapped
                writeGenericType.h(kotlinType, result, mode)
                return result
            }
            val typeConstructor = kotlinType.X0()
            if (typeConstructor is f9.y_2) {
                return mapType(z.d_2.n(typeMappingConfiguration.A(typeConstructor.a_5)), factory, mode, typeMappingConfiguration, writeGenericType)
            }
            val descriptor = typeConstructor.p()
                    ?: throw UnsupportedOperationException("no descriptor for type constructor of $kotlinType")
            if (f9.t_2.j(descriptor)) {
                // An error class maps to the placeholder "error/NonExistentClass" after being
                // reported through the configuration.
                val errorType = factory.e("error/NonExistentClass")
                typeMappingConfiguration.q(kotlinType, descriptor as r7.e_2)
                return errorType
            }
            val isClass = descriptor is r7.e_2
            if (isClass && o7.g_2.A(kotlinType)) {
                // An array type must carry exactly one type argument.
                if (kotlinType.W0().size != 1) {
                    throw UnsupportedOperationException("arrays must have one type argument")
                }
                val memberProjection = kotlinType.W0()[0] as f9.t0_2
                val memberType = memberProjection.c()
                // An in-projected element maps to java/lang/Object. Other projections pick the
                // mode for their variance, falling back to the current one.
                val elementType = if (memberProjection.a() == f9.e1_2.IN_VARIANCE) {
                    factory.e("java/lang/Object")
                } else {
                    val memberMode = when (memberProjection.a().ordinal) {
                        0 -> mode.i ?: mode
                        1 -> mode.h ?: mode
                        else -> mode.f ?: mode
                    }
                    mapType(memberType, factory, memberMode, typeMappingConfiguration, writeGenericType)
                }
                return factory.d("[" + factory.a(elementType))
            }
            if (isClass) {
                var classDescriptor = descriptor as r7.e_2
                if (classDescriptor.p() && !mode.b) {
                    val expandedType = f6.p_2.b0(f6.p_2.h_2, kotlinType, HashSet()) as f9.a0?
                    if (expandedType != null) {
                        return mapType(expandedType, factory, h8.q_2(mode.a, true, mode.c, mode.d, mode.e, mode.f, mode.g, mode.h, mode.i), typeMappingConfiguration, writeGenericType)
                    }
                }
                val mappedClass: T
                if (mode.c && o7.g_2.c(classDescriptor, o7.g_2.k.W)) {
                    mappedClass = factory.c()
                } else {
                    val predefined = typeMappingConfiguration.H(classDescriptor.a_6())
                    if (predefined != null) {
                        mappedClass = predefined
                    } else {
                        // kind 4 is an enum entry, mapped through its enum class
                        if (classDescriptor.G() == 4) {
                            classDescriptor = classDescriptor.b() as r7.e_2
                        }
                        mappedClass = factory.e(computeJvmName(classDescriptor.a_6(), typeMappingConfiguration))
                    }
                }
                writeGenericType.h(kotlinType, mappedClass, mode)
                return mappedClass
            }
            if (descriptor !is r7.n0_2) {
                throw UnsupportedOperationException("Unknown type $kotlinType")
            }
            return mapType(z.d_2.i(descriptor), factory, mode, typeMappingConfiguration, m9.b_2.b.h)
        }

        @JvmStatic
        fun computeJvmName(klass: r7.e_2, typeMappingConfiguration: h8.p_2<*>): String {
            val predefinedFqName = typeMappingConfiguration.v(klass)
            if (predefinedFqName != null) return predefinedFqName
            val parent = klass.b()
            val name = klass.e()
            val className = if (name == null || name.h) {
                o8.f_2.c.e()
            }
            else {
                name.e()
            }
            when (parent) {
                is r7.v -> {
                    val leaf =
                            if (parent.f().d()) className
                            else {
                                val fqName = parent.f().b()
                                // Package segments become slash-separated, e.g. container a.b and
                                // class C give "a/b/C". A root container gives just the class
                                // name.
                                val tags = fqName.replace('.', '/')
                                "${tags}/${className}"
                            }
                    return leaf
                }
                is r7.e_2 -> {
                    val containerName = typeMappingConfiguration.r(parent)
                    // Nested classes join the container's JVM name with '$', e.g.
                    // "a/b/Outer$Inner".
                    return (containerName ?: computeJvmName(parent, typeMappingConfiguration)) + "\$" + className
                }
            }
            throw IllegalArgumentException("Unexpected container: $parent for $klass")
        }

        // With startWithIs, "setEnabled" becomes "isEnabled". Otherwise the part after "set" goes
        // through the capital handling below.
        @JvmStatic
        fun toSetterName(propertyName: o8.d_2, startWithIs: Boolean): o8.d_2? =
                propertyNameFromAccessor(propertyName, "set", addPrefix = if (startWithIs) "is" else null)

        @JvmStatic
        fun propertyNameFromAccessor(methodName: o8.d_2, prefix: String, removePrefix: Boolean = true, addPrefix: String? = null): o8.d_2? {
            if (methodName.h) return null

            val identifier = methodName.e()
            // An identifier equal to the prefix, e.g. "set", or one not starting with it, gives
            // null.
            if (!identifier.startsWith(prefix) || identifier.length == prefix.length) return null

            val c = identifier[prefix.length]
            // A lowercase letter right after the prefix means no accessor, so "getter" gives null.
            if (c in 'a'..'z') return null

            if (addPrefix != null) {
                // With addPrefix the prefix is swapped and the rest is kept as is, with no
                // lowercasing.
                return o8.d_2.i(addPrefix + identifier.removePrefix(prefix))
            }
            if (!removePrefix) return methodName

            var name = identifier.removePrefix(prefix)
            // lower-cases the leading capitals; a run of capitals keeps its last one
            if (name.isNotEmpty() && r6.d_2.l(name, 0, true)) {
                if (name.length != 1 && r6.d_2.l(name, 1, true)) {
                    val firstNotUpper = (0..name.length - 1).firstOrNull { !r6.d_2.l(name, it, true) }
                    if (firstNotUpper != null) {
                        // Only the characters before end are lower-cased. The character at end,
                        // the last of the run, starts the remaining word, e.g. "URLValue" becomes
                        // "urlValue".
                        val end = firstNotUpper - 1
                        name = r6.d_2.q(name.substring(0, end), true) + name.substring(end)
                    } else {
                        name = r6.d_2.q(name, true)
                    }
                } else if (name.isNotEmpty()) {
                    val first = name[0]
                    if (first in 'A'..'Z') {
                        name = Character.toLowerCase(first).toString() + name.substring(1)
                    }
                }
            }
            // A result that is not a valid identifier gives null.
            return if (o8.d_2.k(name)) o8.d_2.i(name) else null
        }
    }


    override fun B(): Any {
            return ArrayList<Any?>()
    }

    fun moveTo(x: Float, y: Float, startAngle: Float, path: d3.l) {
                path.d(x, 0.0f)
    }

    @Throws(p3.i_2::class)
    fun fillPolygon(image: v3.b_2, width: Int, height: Int, transform: v3.g_2?): v3.b_2 {
        // A zero or negative size is rejected with the same exception as an out-of-range point.
        if (width > 0 && height > 0) {
            val matrixOut = v3.b_2(width, height)
            // Each row holds width sample points as x,y pairs, hence width * 2 floats. For width
            // 3, row r starts as 0.5, r+0.5, 1.5, r+0.5, 2.5, r+0.5, the centers of its pixels.
            val points = FloatArray(width * 2)
            for (r in 0 until height) {
                val iValue = r + 0.5f
                var x = 0
                while (x < points.size) {
                    points[x] = 0.5f + x / 2.0f
                    points[x + 1] = iValue
                    x += 2
                }
                // transform must be non-null whenever width and height are positive.
                val t = transform!!
                val a11 = t.a
                val a12 = t.b
                val a13 = t.c
                val a21 = t.d
                val a22 = t.e
                val a23 = t.f
                val a31 = t.g
                val a32 = t.h
                val a33 = t.i
                var j = 0
                while (j < points.size) {
                    val x1 = points[j]
                    val y1 = points[j + 1]
                    // Both mapped coordinates share this denominator, which lets the 3x3 transform
                    // express perspective and not only an affine map.
                    val denominator = a13 * x1 + a23 * y1 + a33
                    points[j] = (a11 * x1 + a21 * y1 + a31) / denominator
                    points[j + 1] = (x1 * a12 + a22 * y1 + a32) / denominator
                    j += 2
                }
                // pull points lying one pixel outside the image back onto its border, from the start
                val maxX = image.g
                val maxY = image.h
                var flag = true
                var tx = 0
                while (tx < points.size && flag) {
                    val ix = points[tx].toInt()
                    val iy = points[tx + 1].toInt()
                    // A point more than one pixel outside the image rejects the whole grid. A
                    // point exactly one pixel out is clamped below.
                    if (ix < -1 || ix > maxX || iy < -1 || iy > maxY) throw p3.i_2.i
                    // The pass stops at the first point that needed no clamping, so only a run of
                    // out-of-border points at the start of the row is corrected. Points further in
                    // are left to the bounds check on read.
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
                // Same clamping from the last point backward, so a trailing run of out-of-border
                // points is corrected too.
                flag = true
                tx = points.size - 2
                while (tx >= 0 && flag) {
                    val ix = points[tx].toInt()
                    val iy = points[tx + 1].toInt()
                    if (ix < -1 || ix > maxX || iy < -1 || iy > maxY) throw p3.i_2.i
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
                        if (image.c(points[p].toInt(), points[p + 1].toInt())) matrixOut.g(p / 2, r)
                    } catch (aioobe: ArrayIndexOutOfBoundsException) {
                        throw p3.i_2.i
                    }
                    p += 2
                }
            }
            return matrixOut
        } else {
            throw p3.i_2.i
        }
    }


}
