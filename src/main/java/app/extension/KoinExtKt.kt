/*
 * Helpers that connect Koin to Android components and cover small RxJava, timing and HTTP needs. A
 * ViewModel request flows from getSharedViewModel through getKoin, which finds the Koin instance,
 * into getViewModel. getViewModel builds a ViewModelProvider whose factory resolves the class from
 * Koin's root scope. The remaining helpers stand alone and share no state.
 */
@file:JvmName("KoinExtKt")

package app.extension

import android.content.ComponentCallbacks
import androidx.fragment.app.Fragment
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.base.BaseViewModel
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlin.reflect.KClass
import okhttp3.HttpUrl
import org.koin.androidx.viewmodel.ViewModelParameter
import org.koin.core.Koin
import org.koin.core.KoinComponent
import org.koin.core.context.KoinContextHandler
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.Qualifier
import org.koin.core.definition.BeanDefinition
import org.koin.core.module.Module
import org.koin.ext.getFullName
import kotlin.time.DurationUnit
import kotlin.time.TimeSource

/**
 * A KoinComponent supplies its own Koin. Anything else uses the global context, and error throws
 * IllegalStateException if Koin was never started.
 */
fun ComponentCallbacks.getKoin(): Koin =
    if (this is KoinComponent) this.getKoin()
    else (KoinContextHandler.getOrNull()
        ?: error("No Koin Context configured. Please use startKoin or koinApplication DSL. "))

@Suppress("UNCHECKED_CAST")
fun <T : ViewModel> Koin.getViewModel(
    owner: ViewModelStoreOwner,
    clazz: KClass<T>,
    qualifier: Qualifier?,
    parameters: (() -> DefinitionParameters)?
): T {
    // ViewModels are resolved from the root scope, never from a scope tied to the owner.
    val scope = _scopeRegistry.rootScope
    val viewModelParameters = ViewModelParameter(clazz, qualifier, parameters, null, owner.viewModelStore, null)
    // A saved-state factory is only used when an initial state bundle is given
    val factory: ViewModelProvider.Factory = if (viewModelParameters.bundle != null) {
        val registryOwner = viewModelParameters.stateRegistryOwner
            ?: error("Can't create SavedStateViewModelFactory without a proper stateRegistryOwner")
        object : AbstractSavedStateViewModelFactory(registryOwner, viewModelParameters.bundle) {
            // Key and modelClass are ignored. The SavedStateHandle becomes the only definition
            // parameter, and the cast to M is unchecked.
            override fun <M : ViewModel> create(key: String, modelClass: Class<M>, handle: SavedStateHandle): M =
                scope.get<T>(viewModelParameters.clazz, viewModelParameters.qualifier) { parametersOf(handle) } as M
        }
    } else {
        object : ViewModelProvider.Factory {
            /**
             * modelClass is ignored, so the factory always resolves clazz with its qualifier and
             * caller parameters, through an unchecked cast.
             */
            override fun <M : ViewModel> create(modelClass: Class<M>): M =
                scope.get<T>(viewModelParameters.clazz, viewModelParameters.qualifier, viewModelParameters.parameters) as M
        }
    }
    // The provider returns a ViewModel already held in the store under the same key, so the
    // factory runs only on the first request.
    val provider = ViewModelProvider(viewModelParameters.viewModelStore, factory)
    val javaClass = viewModelParameters.clazz.java
    // The qualifier's toString becomes the store key, so differently qualified instances of one
    // class coexist in the same store.
    return if (viewModelParameters.qualifier != null)
        provider[viewModelParameters.qualifier.toString(), javaClass]
    else
        provider[javaClass]
}

/**
 * Passing the activity as owner gives every fragment of that activity the same instance.
 * requireActivity throws if the fragment is detached.
 */
public fun <T : ViewModel> Fragment.getSharedViewModel(
    clazz: KClass<T>,
    qualifier: Qualifier? = null,
    parameters: (() -> DefinitionParameters)? = null
): T = getKoin().getViewModel(requireActivity(), clazz, qualifier, parameters)

/**
 * Returns elapsed seconds, so 1500 ms gives 1.5. Because this is inline, a non-local return inside
 * code skips the measurement.
 */
public inline fun measureTime(code: () -> Unit): Double {

    val mark = TimeSource.Monotonic.markNow()

    code()

    return mark.elapsedNow().toDouble(DurationUnit.SECONDS)
}

/**
 * Returns the block's value paired with elapsed seconds.
 */
public inline fun <T> measureTimedValue(code: () -> T): Pair<T, Double> {
    val mark = TimeSource.Monotonic.markNow()
    val result = code()
    return result to mark.elapsedNow().toDouble(DurationUnit.SECONDS)
}

fun module(
    createdAtStart: Boolean = false,
    override: Boolean = false,
    moduleDeclaration: Module.() -> Unit
): Module {
    val module = Module(createdAtStart, override)
    moduleDeclaration(module)
    return module
}

/**
 * Errors reach viewModel.onError first and are then posted, so this can run off the main thread.
 * The caller owns the returned Disposable.
 */
inline fun <T, Y> Observable<T>.handle(
    viewModel: BaseViewModel<Y>,
    errorState: MutableLiveData<Throwable>,
    noinline onSuccess: (T) -> Unit
): Disposable {
    return subscribe(
        onSuccess,
        {
            viewModel.onError(it)
            errorState.postValue(it)
        }
    )
}

/**
 * For example, class a.B with qualifier value "x" gives "a.B::x", and with no qualifier gives
 * "a.B".
 */
fun qualifiedName(clazz: KClass<*>, qualifier: Qualifier?): String {
    val identifier = qualifier?.value
    return if (identifier != null) {
        "${clazz.getFullName()}::${identifier}"
    } else {
        clazz.getFullName()
    }
}

/**
 * Any method except GET and HEAD counts. The comparison is case-sensitive, so "get" returns true.
 */
fun String.isUnsafeMethod(): Boolean {
    return (this != "GET" && this != "HEAD")
}

/**
 * Path "/a" with query "q=1" gives "/a?q=1". Without a query, only "/a" is returned.
 */
val HttpUrl.fullPath: String get()= encodedPath + encodedQuery?.let { "?$encodedQuery" }.orEmpty()

fun BeanDefinition<*>.setIsViewModel() {
    properties["isViewModel"] = true
}
