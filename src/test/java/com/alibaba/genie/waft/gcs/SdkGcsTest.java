/*
 * Robolectric tests of GenieServiceLoader. An interface resolves only after a registry is
 * installed by creating the GenieRegistryInstaller provider. A publisher provider's meta-data
 * names startup classes, and their publish() pairs map an interface name to an implementation
 * class name. SdkTests.provider creates a provider for a class and authority, and the order in
 * which the tests create them decides whether loading succeeds.
 */
package com.alibaba.genie.waft.gcs;

import static com.alibaba.SdkTests.provider;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.UserManager;
import android.util.Pair;

import com.alibaba.ailabs.genie.authservice.api.IRequestPermissions;
import com.alibaba.genie.waft.gcs.registry.GenieRegistryInstaller;
import com.alibaba.genie.waft.gcs.rpc.GenieServiceLoader;
import com.alibaba.genie.waft.gcs.rpc.GenieServicePublisher;
import com.alibaba.genie.waft.gcs.rpc.initializer.IGenieServiceStartup;
import com.bralavan.funtouch.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkGcsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    public interface Greeter {
        String greet(String name);
    }

    public static class GreeterImpl implements Greeter {
        public String greet(String name) {
            return "hello " + name;
        }
    }

    public static class GreeterStartup implements IGenieServiceStartup {
        public void create(Context context) {
        }

        public List<Pair<String, String>> publish() {
            // One pair: the interface name as the key and the implementation class name as the
            // value, which the loader must be able to instantiate.
            return List.of(Pair.create(Greeter.class.getName(), GreeterImpl.class.getName()));
        }
    }

    @Test
    public void theStartupClassesOfThePublisherArePublishedToTheRegistryAndLoadable() {
        ProviderInfo publisher = new ProviderInfo();
        publisher.name = GenieServicePublisher.class.getName();
        publisher.packageName = app.getPackageName();
        publisher.authority = app.getPackageName() + ".gcs.publisher";
        publisher.metaData = new Bundle();
        // The key is the startup class name and the value is the R.string.waft_gcs_startup string;
        // the second entry carries a different value next to it.
        publisher.metaData.putString(GreeterStartup.class.getName(), app.getString(R.string.waft_gcs_startup));
        publisher.metaData.putString("com.example.NotAStartup", "other");
        // Makes the ProviderInfo, with its meta-data, known to the shadow package manager.
        shadowOf(app.getPackageManager()).addOrUpdateProvider(publisher);
        provider(GenieServicePublisher.class, publisher.authority);
        // With only the publisher created and no registry installed, load returns null.
        assertNull(GenieServiceLoader.load(Greeter.class));

        // Installing the registry and then creating the publisher again makes Greeter loadable,
        // e.g. greet("ann") returns "hello ann".
        provider(GenieRegistryInstaller.class, GenieRegistryInstaller.class.getName());
        provider(GenieServicePublisher.class, publisher.authority);

        assertEquals("hello ann", GenieServiceLoader.load(Greeter.class).greet("ann"));
    }

    @Test
    public void loadGivesTheRegisteredServiceByInterfaceOrNull() {
        assertNull(GenieServiceLoader.load(IRequestPermissions.class));
        provider(GenieRegistryInstaller.class, GenieRegistryInstaller.class.getName());
        // An installed registry with no entry for an interface still returns null.
        assertNull(GenieServiceLoader.load(Runnable.class));

        IRequestPermissions auth = GenieServiceLoader.load(IRequestPermissions.class, true);
        assertTrue(auth != null);
        // With true, two loads return the same instance; the one-argument form returns a different
        // object.
        assertSame(auth, GenieServiceLoader.load(IRequestPermissions.class, true));
        assertNotSame(auth, GenieServiceLoader.load(IRequestPermissions.class));

        // Once the user is locked, load returns null even though the registry is installed.
        shadowOf((UserManager) app.getSystemService(Context.USER_SERVICE)).setUserUnlocked(false);
        assertNull(GenieServiceLoader.load(IRequestPermissions.class));
    }
}
