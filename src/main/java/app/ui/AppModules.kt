package app.ui

import app.core.feature.main.viewmodel.DetailViewModel
import app.tools.CameraViewModel
import app.tools.InputViewModel
import app.viewmodel.DownloadViewModel
import app.viewmodel.LoadingViewModel
import app.viewmodel.SearchViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/** The Koin modules: one view model factory per screen that asks for one. */
fun appModules(): List<Module> = listOf(module {
    // Koin resolves these at runtime, so a screen's view model missing from this list fails only
    // when that screen asks for it.
    viewModel { DownloadViewModel() }
    viewModel { LoadingViewModel() }
    viewModel { SearchViewModel() }
    viewModel { InputViewModel() }
    viewModel { CameraViewModel() }
    viewModel { DetailViewModel() }
})
