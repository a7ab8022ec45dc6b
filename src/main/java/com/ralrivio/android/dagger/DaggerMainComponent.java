/*
 * Builds the dependency graph behind MainComponent: a Builder collects four modules and a
 * CoreComponent, the private constructor wires one provider per binding, and the component methods
 * and activity injectors read from those providers. Every binding except Application is wrapped in
 * DoubleCheck, so each is built lazily on its first request and the same instance comes back
 * afterwards. Application is fetched from the CoreComponent on every request. Providers are
 * chained by reference, so both Retrofit bindings pull the one cached UnumOkhttpClient, and
 * FeatureManager and CachedFeatures share one OverrideProvider.
 */
package com.ralrivio.android.dagger;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralrivio.android.base.di.CoreComponent;
import com.ralrivio.android.base.navigation.Navigator;
import com.ralrivio.android.features.CachedFeatures;
import com.ralrivio.android.features.DynamicFeatures;
import com.ralrivio.android.features.FeatureManager;
import com.ralrivio.android.features.OverrideProvider;
import com.ralrivio.android.network.InstagramRetrofit;
import com.ralrivio.android.network.UnumOkhttpClient;
import com.ralrivio.android.network.UnumRetrofit;
import com.ralrivio.android.network.session.Session;
import com.ralrivio.android.storage.UnumRoomDatabase;
import com.ralrivio.android.ui.MainActivity;
import com.ralrivio.android.ui.MainActivity_MembersInjector;
import com.ralrivio.android.ui.home.SplashActivity;
import com.ralrivio.android.ui.home.SplashActivity_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Each component object owns its own set of cached providers, so a second component from builder()
 * builds its own separate instances.
 */
public final class DaggerMainComponent extends MainComponent {
  /**
   * Not cached: every get() asks the CoreComponent again and fails with NullPointerException if it
   * returns null.
   */
  private CoreComponentApplicationProvider applicationProvider;

  /**
   * Read only by application(); the providers use applicationProvider instead.
   */
  private CoreComponent coreComponent;

  private Provider<UnumOkhttpClient> unumOkhttpClientProvider;

  /**
   * One OverrideProvider feeds DynamicFeatures, FeatureManager and CachedFeatures, so all three
   * see the same instance once it is built.
   */
  private Provider<OverrideProvider> overrideProvider;

  private Provider<DynamicFeatures> dynamicFeaturesProvider;

  private Provider<FeatureManager> featureManagerProvider;

  private Provider<Navigator> navigatorProvider;

  private Provider<CachedFeatures> cachedFeaturesProvider;

  private Provider<InstagramRetrofit> instagramRetrofitProvider;

  private Provider<UnumRetrofit> unumRetrofitProvider;

  private Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  private Provider<Session> sessionProvider;

  private Provider<UnumRoomDatabase> unumDatabaseProvider;

  /**
   * Only build() reaches this, after it has filled default modules and checked coreComponent, so
   * initialize can read every builder field as non-null.
   */
  private DaggerMainComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters because each factory captures the provider field's value at the moment create()
   * runs, so a dependency must be assigned before anything that needs it. For example,
   * overrideProvider is set before dynamicFeaturesProvider; swapping them would hand null to the
   * DynamicFeatures factory, and its first get() would throw NullPointerException. No object is
   * built here; everything is created on first request.
   */
  private void initialize(final Builder builder) {
    this.applicationProvider = new CoreComponentApplicationProvider(builder.coreComponent);
    // DoubleCheck memoizes the factory: the first get() builds the OverrideProvider and later
    // calls return that same object.
    this.overrideProvider =
        DoubleCheck.provider(
            FeatureModule_OverrideProviderFactory.create(
                builder.featureModule, applicationProvider));
    this.dynamicFeaturesProvider =
        DoubleCheck.provider(
            FeatureModule_DynamicFeaturesFactory.create(builder.featureModule, overrideProvider));
    this.featureManagerProvider =
        DoubleCheck.provider(
            FeatureModule_FeatureManagerFactory.create(
                builder.featureModule,
                applicationProvider,
                dynamicFeaturesProvider,
                overrideProvider));
    this.navigatorProvider =
        DoubleCheck.provider(NavigationModule_NavigatorFactory.create(builder.navigationModule));
    // Its position in the sequence has no effect because no provider reads this field.
    this.coreComponent = builder.coreComponent;
    this.cachedFeaturesProvider =
        DoubleCheck.provider(
            FeatureModule_CachedFeaturesFactory.create(
                builder.featureModule, featureManagerProvider, overrideProvider));
    // Must be assigned before both Retrofit providers, which receive this cached provider and so
    // share a single client.
    this.unumOkhttpClientProvider =
        DoubleCheck.provider(
            NetworkingModule_UnumOkhttpClientFactory.create(
                builder.networkingModule, applicationProvider));
    this.instagramRetrofitProvider =
        DoubleCheck.provider(
            NetworkingModule_InstagramRetrofitFactory.create(
                builder.networkingModule, unumOkhttpClientProvider));
    this.unumRetrofitProvider =
        DoubleCheck.provider(
            NetworkingModule_UnumRetrofitFactory.create(
                builder.networkingModule, unumOkhttpClientProvider));
    this.firebaseAnalyticsProvider =
        DoubleCheck.provider(
            FeatureModule_FirebaseAnalyticsFactory.create(
                builder.featureModule, applicationProvider));
    this.sessionProvider =
        DoubleCheck.provider(NetworkingModule_SessionFactory.create(builder.networkingModule));
    // The database is requested from the module only on the first unumDatabase() call, using the
    // Application.
    this.unumDatabaseProvider =
        DoubleCheck.provider(
            StorageModule_UnumDatabaseFactory.create(
                builder.storageModule, applicationProvider));
  }

  @Override
  public void inject(MainActivity mainActivity) {
    injectMainActivity(mainActivity);
  }

  @Override
  public void inject(SplashActivity splashActivity) {
    injectSplashActivity(splashActivity);
  }

  /**
   * Goes to the CoreComponent directly on each call rather than through a cached provider; a null
   * result raises NullPointerException with the given message.
   */
  @Override
  public Application application() {
    return Preconditions.checkNotNull(
        coreComponent.application(), "Cannot return null from a non-@Nullable component method");
  }

  /**
   * Each accessor from here on returns the component-wide cached instance, building it and its
   * dependencies on first call. For example, a first cachedFeatures() call builds FeatureManager,
   * which builds DynamicFeatures, which builds OverrideProvider; CachedFeatures then receives that
   * same OverrideProvider.
   */
  @Override
  public DynamicFeatures dynamicFeatures() {
    return dynamicFeaturesProvider.get();
  }

  @Override
  public FeatureManager featureManager() {
    return featureManagerProvider.get();
  }

  @Override
  public OverrideProvider overrideProvider() {
    return overrideProvider.get();
  }

  @Override
  public CachedFeatures cachedFeatures() {
    return cachedFeaturesProvider.get();
  }

  @Override
  public InstagramRetrofit instagramRetrofit() {
    return instagramRetrofitProvider.get();
  }

  @Override
  public UnumRetrofit unumRetrofit() {
    return unumRetrofitProvider.get();
  }

  @Override
  public Navigator navigator() {
    return navigatorProvider.get();
  }

  @Override
  public FirebaseAnalytics firebaseAnalytics() {
    return firebaseAnalyticsProvider.get();
  }

  @Override
  public Session session() {
    return sessionProvider.get();
  }

  @Override
  public UnumRoomDatabase unumDatabase() {
    return unumDatabaseProvider.get();
  }

  /**
   * Sets the FeatureManager field with the same instance featureManager() returns, so the activity
   * shares it with every other consumer.
   */
  private MainActivity injectMainActivity(MainActivity instance) {
    MainActivity_MembersInjector.injectFeatureManager(instance, featureManagerProvider.get());
    return instance;
  }

  /**
   * FeatureManager is injected before Navigator; both come from cached providers, so each new
   * SplashActivity receives the same two objects.
   */
  private SplashActivity injectSplashActivity(SplashActivity instance) {
    SplashActivity_MembersInjector.injectFeatureManager(instance, featureManagerProvider.get());
    SplashActivity_MembersInjector.injectNavigator(instance, navigatorProvider.get());
    return instance;
  }

  /**
   * Modules are optional and default to no-argument instances; only coreComponent is required.
   * Setters may be called in any order, and a later call replaces an earlier value.
   */
  public static final class Builder {
    private FeatureModule featureModule;

    private NetworkingModule networkingModule;

    private NavigationModule navigationModule;

    private StorageModule storageModule;

    private CoreComponent coreComponent;

    private Builder() {}

    /**
     * Missing modules are filled before coreComponent is checked; without a CoreComponent it
     * throws IllegalStateException naming that type. The Builder keeps its fields, so calling
     * build twice gives two components with separate caches that share the same module objects.
     */
    public MainComponent build() {
      if (featureModule == null) {
        this.featureModule = new FeatureModule();
      }
      if (navigationModule == null) {
        this.navigationModule = new NavigationModule();
      }
      if (networkingModule == null) {
        this.networkingModule = new NetworkingModule();
      }
      if (storageModule == null) {
        this.storageModule = new StorageModule();
      }
      if (coreComponent == null) {
        throw new IllegalStateException(
            CoreComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerMainComponent(this);
    }

    /**
     * Null is rejected with NullPointerException, so once set a module cannot be cleared back to
     * the default.
     */
    public Builder featureModule(FeatureModule featureModule) {
      this.featureModule = Preconditions.checkNotNull(featureModule);
      return this;
    }

    public Builder networkingModule(NetworkingModule networkingModule) {
      this.networkingModule = Preconditions.checkNotNull(networkingModule);
      return this;
    }

    public Builder navigationModule(NavigationModule navigationModule) {
      this.navigationModule = Preconditions.checkNotNull(navigationModule);
      return this;
    }

    public Builder storageModule(StorageModule storageModule) {
      this.storageModule = Preconditions.checkNotNull(storageModule);
      return this;
    }

    public Builder coreComponent(CoreComponent coreComponent) {
      this.coreComponent = Preconditions.checkNotNull(coreComponent);
      return this;
    }
  }

  /**
   * Exposes CoreComponent.application() as a Provider, so factories can take the Application like
   * any other dependency.
   */
  private static class CoreComponentApplicationProvider implements Provider<Application> {
    private final CoreComponent coreComponent;

    CoreComponentApplicationProvider(CoreComponent coreComponent) {
      this.coreComponent = coreComponent;
    }

    @Override
    public Application get() {
      return Preconditions.checkNotNull(
          coreComponent.application(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
