/*
 * Lazily builds and caches a Retrofit REST client for ValviDorRestApi, with an HTTPS endpoint
 * taken from the server_address string resource. Its Gson converter leaves HTML characters
 * unescaped, reads plain date fields in a space-separated pattern, and sends APIDate fields
 * through DateAdapter.
 */
package uk.co.valvidor.wpdoutage.remote.rest.request

import com.google.gson.GsonBuilder

import retrofit.RestAdapter
import retrofit.converter.GsonConverter

import uk.co.valvidor.wpdoutage.OutagesApplication
import uk.co.valvidor.wpdoutage.R
import uk.co.valvidor.wpdoutage.remote.rest.adapter.DateAdapter
import uk.co.valvidor.wpdoutage.remote.rest.response.APIDate

object RestClient {
    private const val FLAVOR_DEV = "dev"

    private var apiService: ValviDorRestApi? = null

    @JvmStatic
    fun getApiService(): ValviDorRestApi? {
        if (apiService == null) {
            // The endpoint is read from resources only on this first build, and every later call
            // returns the same cached service.
            apiService = RestAdapter.Builder()
                .setEndpoint("https://" + OutagesApplication.getContext().getString(R.string.server_address))
                .setConverter(
                    GsonConverter(
                        GsonBuilder()
                            .disableHtmlEscaping()
                            .setDateFormat("yyyy-MM-dd HH:mm:ss")
                            .registerTypeAdapter(APIDate::class.java, DateAdapter())
                            .create()
                    )
                )
                .build()
                .create(ValviDorRestApi::class.java)
        }
        return apiService
    }

    private const val ERR_UNKNOWN = 101
    private const val ERR_MALFORMED_REQUEST = 102
    private const val ERR_FAILED_AUTH = 201
    private const val ERR_REPORT_NOT_FOUND = 301

}
