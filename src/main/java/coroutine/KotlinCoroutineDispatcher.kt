package coroutine

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatcher the shared (multiplatform) code runs its blocking work on: uploads, downloads and file access. */
val kotlinCoroutineDispatcher: CoroutineDispatcher = Dispatchers.IO
