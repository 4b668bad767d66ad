/*
 * Wraps only a Context, exposed as the public read-only property context.
 */
package app.update

import android.content.Context

class UpdateManager(val context: Context)
