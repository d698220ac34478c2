/*
 * Declares CmsResCode as an empty class with no members.
 */
package com.bririlin.kmp.base.cms

class CmsResCode
