/*
 * Exercises small shared parts outside the app screens. It covers the parcel layout of
 * ExtendableSavedState, three animator listeners acting on a circular reveal view, and the helpers
 * gathered in KoinExtKt: shared view models, qualified names, module flags, HTTP method and path
 * helpers, timing, and the Rx handle function. Only the Koin test calls Device.setUp; tearDown
 * runs after each test.
 */
package me.ibrahimsn.datausage;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.android.material.circularreveal.CircularRevealFrameLayout;
import com.google.android.material.circularreveal.CircularRevealWidget;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.KoinContextHandler;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Definitions;
import org.koin.core.module.Module;
import org.koin.core.parameter.DefinitionParametersKt;
import org.koin.core.qualifier.StringQualifier;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseViewModel;
import app.core.main.ui.list.ListViewModel;
import app.extension.KoinExtKt;
import app.state.ExtendableSavedState;
import app.transform.InvalidateUpdateListener;
import app.transform.OverlayDrawableListener;
import app.transform.RevealEndListener;
import io.reactivex.Observable;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.internal.Reflection;
import okhttp3.HttpUrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    @After
    public void tearDown() {
        Device.tearDown();
    }

    /**
     * Keeps the value it was built with, so a test can see which definition parameter reached the
     * factory.
     */
    public static class Tagged extends ViewModel {
        final Object tag;

        Tagged(Object tag) {
            this.tag = tag;
        }
    }

    /**
     * A Bundle with one "value" string, used to tell each bundle apart after a parcel round trip.
     */
    private static Bundle bundle(String value) {
        Bundle bundle = new Bundle();
        bundle.putString("value", value);
        return bundle;
    }

    @Test
    public void savedStateParcelsItsBundlesAndTheSuperState() {
        // Writes by hand the layout createFromParcel reads: the super state, then the count, then
        // the keys as a string array, then the bundles as a typed array in key order, so key i is
        // paired with bundle i.
        Parcel in = Parcel.obtain();
        in.writeParcelable(bundle("super"), 0);
        in.writeInt(2);
        in.writeStringArray(new String[]{"first", "second"});
        in.writeTypedArray(new Bundle[]{bundle("one"), bundle("two")}, 0);
        // Rewinds to the start; without it the read would begin after the data just written.
        in.setDataPosition(0);
        ExtendableSavedState state = ExtendableSavedState.CREATOR.createFromParcel(in);

        Parcel out = Parcel.obtain();
        // Writes the state back out and reads it through the ClassLoaderCreator overload. This
        // proves writeToParcel produces the same layout the creator reads, keys and super state
        // included.
        state.writeToParcel(out, 0);
        out.setDataPosition(0);
        ExtendableSavedState copy = ((android.os.Parcelable.ClassLoaderCreator<ExtendableSavedState>) ExtendableSavedState.CREATOR)
                .createFromParcel(out, getClass().getClassLoader());
        assertEquals(2, copy.states.size());
        assertEquals("one", copy.states.get("first").getString("value"));
        assertEquals("two", copy.states.get("second").getString("value"));
        assertEquals("super", ((Bundle) copy.getSuperState()).getString("value"));
    }

    @Test
    public void transformListenersActOnTheRevealView() {
        CircularRevealFrameLayout view = new CircularRevealFrameLayout(Device.app());
        ColorDrawable overlay = new ColorDrawable();
        OverlayDrawableListener overlayListener = new OverlayDrawableListener(null, view, overlay);
        // The listeners are called directly with a null animator. The overlay drawable must be set
        // on the view at start and removed at end.
        overlayListener.onAnimationStart(null);
        assertSame(overlay, view.getCircularRevealOverlayDrawable());
        overlayListener.onAnimationEnd(null);
        assertNull(view.getCircularRevealOverlayDrawable());

        // Gives the view a 10 by 10 size, so its corners are at known positions for the radius
        // check.
        view.layout(0, 0, 10, 10);
        view.setRevealInfo(new CircularRevealWidget.RevealInfo(1, 2, 3));
        // RevealInfo(1, 2, 3) is centred at (1, 2). After onAnimationEnd the radius becomes the
        // distance to (10, 10): hypot(9, 8) = sqrt(81 + 64), about 12.04.
        new RevealEndListener(null, view).onAnimationEnd(null);
        // With the invalid radius the reveal reaches the furthest corner, (10, 10).
        assertEquals(Math.hypot(9, 8), view.getRevealInfo().radius, 0.001);

        // Clears the flag first, so the assertion sees only the invalidate caused by
        // onAnimationUpdate.
        shadowOf(view).clearWasInvalidated();
        new InvalidateUpdateListener(null, view).onAnimationUpdate(null);
        assertTrue(shadowOf(view).wasInvalidated());
    }

    @Test
    public void koinHelpersResolveShareAndDescribe() {
        Device.setUp(true, true);
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Fragment first = new Fragment();
        Fragment second = new Fragment();
        // commitNow attaches both fragments to one activity at once. The two lookups below must
        // then return the very same ListViewModel instance.
        activity.getSupportFragmentManager().beginTransaction().add(first, "first").add(second, "second").commitNow();
        assertSame(KoinExtKt.getSharedViewModel(first, Reflection.getOrCreateKotlinClass(ListViewModel.class), null, null),
                KoinExtKt.getSharedViewModel(second, Reflection.getOrCreateKotlinClass(ListViewModel.class), null, null));
        StringQualifier other = new StringQualifier("other");
        // Loads a module into the already running Koin context. It declares Tagged as a single
        // under the "other" qualifier, and the factory passes definition parameter 0 to the
        // constructor.
        KoinContextHandler.INSTANCE.get().loadModules(List.of(KoinExtKt.module(false, false, m -> {
            m.getRootScope().save(Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(Tagged.class), other,
                    (scope, parameters) -> new Tagged(parameters.get(0)), m.getRootScope(), m.makeOptions(false, false), List.of()), false);
            return Unit.INSTANCE;
        })));
        // Passing the qualifier finds the definition above, and the parameter lambda supplies
        // "given" as parameter 0.
        Tagged tagged = (Tagged) KoinExtKt.getSharedViewModel(first, Reflection.getOrCreateKotlinClass(Tagged.class), other, () -> DefinitionParametersKt.parametersOf("given"));
        assertEquals("given", tagged.tag);

        // qualifiedName joins the class name and the qualifier value with "::", and gives the bare
        // class name when the qualifier is null.
        assertEquals("java.lang.String::main", KoinExtKt.qualifiedName(Reflection.getOrCreateKotlinClass(String.class), new StringQualifier("main")));
        assertEquals("java.lang.String", KoinExtKt.qualifiedName(Reflection.getOrCreateKotlinClass(String.class), null));
        // The method check is case-sensitive: only exact "GET" counts as safe here, while
        // lowercase "get" and "POST" are unsafe.
        assertFalse(KoinExtKt.isUnsafeMethod("GET"));
        assertTrue(KoinExtKt.isUnsafeMethod("get"));
        assertTrue(KoinExtKt.isUnsafeMethod("POST"));
        // getFullPath returns the encoded path and adds "?query" only when the URL has a query.
        assertEquals("/a?x=1", KoinExtKt.getFullPath(HttpUrl.get("https://example.com/a?x=1")));
        assertEquals("/a", KoinExtKt.getFullPath(HttpUrl.get("https://example.com/a")));

        List<BeanDefinition<?>> definitions = new ArrayList<>();
        // The definition is collected into a list instead of being saved, so setIsViewModel can be
        // checked on it alone. The first flag given to module shows up as getCreateAtStart.
        Module module = KoinExtKt.module(true, false, m -> {
            definitions.add(Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(String.class), null,
                    (scope, parameters) -> "value", m.getRootScope(), m.makeOptions(false, false), List.of()));
            return Unit.INSTANCE;
        });
        assertTrue(module.getCreateAtStart());
        KoinExtKt.setIsViewModel(definitions.get(0));
        assertEquals(Boolean.TRUE, definitions.get(0).getProperties().get("isViewModel"));
        // measureTime returns seconds, so a 50 ms sleep must give at least 0.05; the bound of 5
        // rejects a result in milliseconds.
        double seconds = KoinExtKt.measureTime(() -> {
            Device.sleep(50);
            return Unit.INSTANCE;
        });
        assertTrue(seconds >= 0.05 && seconds < 5);
        Pair<String, Double> timed = KoinExtKt.measureTimedValue(() -> "value");
        assertEquals("value", timed.getFirst());

        List<Object> seen = new ArrayList<>();
        // A minimal view model whose onError writes into the same list as the values, so the order
        // of value and error can be asserted together.
        BaseViewModel<Object> viewModel = new BaseViewModel<Object>() {
            @Override
            public void handleEvent(Object event) {
            }

            @Override
            public void onError(Throwable throwable) {
                seen.add(throwable);
            }
        };
        MutableLiveData<Throwable> errors = new MutableLiveData<>();
        // handle sends each emitted value to the callback. For the error source below, the
        // throwable reaches onError and is also set on the errors LiveData, which gives seen [7,
        // failure].
        KoinExtKt.handle(Observable.just(7), viewModel, errors, value -> {
            seen.add(value);
            return Unit.INSTANCE;
        });
        IllegalStateException failure = new IllegalStateException();
        KoinExtKt.handle(Observable.error(failure), viewModel, errors, value -> Unit.INSTANCE);
        Device.idle(0);
        assertEquals(List.of(7, failure), seen);
        assertSame(failure, errors.getValue());
    }
}
