package helper

import android.text.method.ReplacementTransformationMethod

/**
 * Shows typed letters a-z as A-Z; the text itself stays as typed.
 */
class UpperCaseTransformation : ReplacementTransformationMethod() {
    override fun getOriginal(): CharArray = ('a'..'z').toList().toCharArray()

    override fun getReplacement(): CharArray = ('A'..'Z').toList().toCharArray()
}
