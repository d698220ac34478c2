/*
 * Builds a set of ClassIds from six qualified names in f0_2 and a separate ClassId for
 * f0_2.REPEATABLE_ANNOTATION, both once when the object initializes. The check hands w_2.d a
 * callback and reports whether that callback received the ClassId returned by e0_2.a.a().
 */
package app.annotations

import kotlin.reflect.jvm.internal.impl.load.java.e0_2
import kotlin.reflect.jvm.internal.impl.load.java.f0_2
import kotlin.reflect.jvm.internal.impl.load.kotlin.w_2
import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement

object RepeatableAnnotationChecker {
    val annotationClassIds: Set<ClassId>
    val repeatableAnnotationId: ClassId

    init {
        // LinkedHashSet keeps the order of the six names and drops repeats, so it may end up with
        // fewer than six entries.
        val set = LinkedHashSet<ClassId>()
        for (topLevelFqName in listOf(f0_2.a, f0_2.h, f0_2.i, f0_2.c, f0_2.d, f0_2.f)) {
            val parent = topLevelFqName.parent()
            val shortName = topLevelFqName.shortName()
            // Each qualified name is split into its parent package and its last segment to form
            // the ClassId.
            set.add(ClassId(parent, shortName))
        }
        annotationClassIds = set
        val repeatableAnnotation = f0_2.REPEATABLE_ANNOTATION
        val parent2 = repeatableAnnotation.parent()
        val shortName2 = repeatableAnnotation.shortName()
        repeatableAnnotationId = ClassId(parent2, shortName2)
    }

    /**
     * 检查类注解中是否存在 e0_2.a.a() 指定的注解
     */
    fun hasRepeatableAnnotation(klass: w_2): Boolean {
        // Only w_2.d can flip this flag through the callback's c, so the result holds only for
        // calls made before d returns.
        var found = false
        klass.d(object : w_2.c_2 {
            override fun a() {
                // 不需要处理
            }

            override fun c(classId: ClassId, source: SourceElement): w_2.a_2? {
                if (classId == e0_2.a.a()) {
                    found = true
                }
                return null
            }
        }, null)
        return found
    }
}
