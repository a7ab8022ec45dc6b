/*
 * Builds a component that holds only the Application given to its builder and returns it from
 * application(). The builder must receive a non-null Application before build(): passing null
 * throws at once, and never calling the setter makes build() throw IllegalStateException.
 */
package com.ralrivio.android.base.di;

import android.app.Application;

import dagger.internal.Preconditions;

public final class DaggerCoreComponent implements CoreComponent {
    private Application application;

    private DaggerCoreComponent(Builder builder) {
        this.initialize(builder);
    }

    public static CoreComponent.Builder builder() {
        return new Builder();
    }

    private void initialize(Builder builder) {
        this.application = builder.application;
    }

    @Override
    public Application application() {
        return this.application;
    }

    private static final class Builder implements CoreComponent.Builder {
        private Application application;

        private Builder() {
        }

        @Override
        public Builder application(Application application) {
            this.application = Preconditions.checkNotNull(application);
            return this;
        }

        @Override
        public CoreComponent build() {
            // Reached when application(...) was never called, since a null argument already failed
            // in the setter.
            if (this.application == null) {
                throw new IllegalStateException(Application.class.getCanonicalName() + " must be set");
            }
            return new DaggerCoreComponent(this);
        }
    }
}
