/*
 * Decides whether to offer an app update. It runs at most once per 30 days, needs an active
 * network with internet capability, downloads a version JSON, picks the section that matches the
 * installer and compares its versionCode with the installed one. It returns the update URL paired
 * with the source type, or null when throttled, offline, on any fetch or parse failure, or when no
 * newer version exists.
 */
package app.update

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import androidx.core.content.pm.PackageInfoCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.concurrent.TimeUnit

suspend fun check(updateManager: UpdateManager): Pair<String, String>? {
        val ctx = updateManager.context

        // ── Интервал 30 дней ──────────────────────────────────────────
        val prefs = ctx.getSharedPreferences("update_manager_prefs", Context.MODE_PRIVATE)
        val last = prefs.getLong("last_update_check_timestamp", 0L)
        // The timestamp is saved before the network steps, so a failed download or parse still
        // suppresses checks for 30 days; a stored 0 lets the first call proceed.
        if (System.currentTimeMillis() - last < TimeUnit.DAYS.toMillis(30)) return null
        prefs.edit().putLong("last_update_check_timestamp", System.currentTimeMillis()).apply()

        // ── Интернет ─────────────────────────────────────────────────
        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Counts as offline when there is no active network or its capabilities are null.
        val online = cm.activeNetwork?.let { cm.getNetworkCapabilities(it)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) } ?: false
        if (!online) return null

        // ── Скачиваем version.json (в IO‑потоке) ───────────────────────
        val jsonRaw = try { withContext(Dispatchers.IO) { fetch("https://raw.githubusercontent.com/example-dev/app-releases/refs/heads/main/apps/example-app/version.json") } } catch (e: Exception) {
            Log.w("UpdateManager", "Не удалось загрузить version.json", e); return null
        }

        val json = try { JSONObject(jsonRaw) } catch (e: Exception) {
            Log.e("UpdateManager", "Неверный формат JSON", e); return null
        }

        // ── Определяем стор ──────────────────────────────────────────
        val sourceType = try {
            val installer = ctx.packageManager.getInstallerPackageName(ctx.packageName)
            // Only the RuStore installer selects the rustore section; a null or other installer,
            // or an exception, falls back to web.
            if (installer == "ru.rustore.app") "rustore" else "web"
        } catch (e: Exception) { "web" }

        // ── Берём данные для конкретного стора ────────────────────────
        val (latestCode, latestUrl) = try {
            if (sourceType == "rustore") {
                val rustore = json.getJSONObject("rustore")
                // Each section must hold versionCode and its URL key; a missing key or wrong type
                // throws and the check returns null.
                rustore.getLong("versionCode") to rustore.getString("storeUrl").trim()
            } else {
                val web = json.getJSONObject("web")
                web.getLong("versionCode") to web.getString("downloadUrl").trim()
            }
        } catch (e: Exception) {
            Log.e("UpdateManager", "Ошибка чтения JSON-структуры", e); return null
        }

        // An update is offered only when the published versionCode exceeds the installed one.
        return if (latestCode > PackageInfoCompat.getLongVersionCode(ctx.packageManager.getPackageInfo(ctx.packageName, 0))) {
            latestUrl to sourceType
        } else {
            null
        }
    }
