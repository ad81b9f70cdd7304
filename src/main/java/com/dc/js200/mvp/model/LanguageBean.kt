package com.dc.js200.mvp.model

/**
 * One row of LanguageActivity: entries of R.array.h (name), R.array.j (code, saved as
 * "language_code") and R.array.i (description) at the same index.
 */
class LanguageBean(val name: String, val code: String, val description: String, var isSelect: Boolean)
