/*
 * Koin definitions: appModule builds the view models, whose get() arguments Koin resolves by
 * parameter type from the single instances in dataModule, each made once from the application
 * context. Both modules must be loaded before a view model is requested.
 */
package app.core.main.di

import app.core.main.ui.list.ListViewModel
import app.extension.module
import app.prepopulate.PrepopulateViewModel
import app.settings.AppPreferences
import app.settings.UsageMonitor
import app.usage.AppCache
import app.usage.UsageRepository
import app.usage2.UsageViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel

object Modules {

    @JvmField
    val appModule = module {
        viewModel { PrepopulateViewModel(get()) }
        // The repository is both the bucket holder and the usage source of the view model.
        viewModel { UsageViewModel(get(), get(), get()) }
        viewModel { ListViewModel(get(), get(), get()) }
    }

    @JvmField
    val dataModule = module {
        single { AppPreferences(androidContext()) }
        single { AppCache(androidContext()) }
        single { UsageRepository(androidContext()) }
        single { UsageMonitor() }
    }
}
