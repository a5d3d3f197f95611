/*
 * Stand-in for Firebase JobDispatcher, which is not served here (a job scheduler: not rebuilt).
 */
package com.firebase.jobdispatcher;

public class Job implements JobParameters {
    private final Builder builder;

    private Job(Builder builder) {
        this.builder = builder;
    }

    @Override
    public String getTag() {
        return builder.tag;
    }

    public Class<? extends JobService> getService() {
        return builder.service;
    }

    public boolean isRecurring() {
        return builder.recurring;
    }

    public Trigger getTrigger() {
        return builder.trigger;
    }

    public static class Builder {
        private Class<? extends JobService> service;
        private String tag;
        private boolean recurring;
        private Trigger trigger;

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        /**
         * Replace-current, lifetime, retry strategy and constraints are accepted and dropped in
         * this stub, unlike Firebase JobDispatcher, whose builder keeps them on the job.
         */
        public Builder setReplaceCurrent(boolean replaceCurrent) {
            return this;
        }

        public Builder setLifetime(int lifetime) {
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            this.trigger = trigger;
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            return this;
        }

        public Builder setConstraints(int... constraints) {
            return this;
        }

        public Job build() {
            return new Job(this);
        }
    }
}
