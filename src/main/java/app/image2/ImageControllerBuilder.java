package app.image2;

import android.content.Context;
import android.content.res.Resources;

import com.facebook.common.internal.ImmutableList;
import com.facebook.datasource.AbstractDataSource;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.imagepipeline.request.ImageRequest;

import cache.BitmapKey;
import cache.DefaultKeyFactory;
import cache.ImageMemoryCache;
import cache.KeyFactory;
import callbacks.ControllerCallback;
import drawables.DrawableCreator;
import images.DecodedImage;
import images.ImageDetails;
import interfaces.ImageViewController;
import keys.ImageCacheKey;
import listeners.DraweeListener;
import listeners.ForwardingListener;
import pipeline.ImageFetcher;
import refs.SharedRef;
import release.DelayedReleaser;
import requests.RequestCallback;
import requests.RequestCallbacks;
import sources.EmptySourceSupplier;
import sources.ImageDataSource;
import sources.ManualDataSource;
import suppliers.ValueSupplier;
import tracing.PerfTracer;
import viewcallbacks.ViewCallback;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Builds PipelineDraweeController instances and creates their image data sources through the
 * ImageFetcher.
 */
public final class ImageControllerBuilder extends
        AbstractDraweeControllerBuilder<ImageControllerBuilder, ImageRequest, SharedRef<DecodedImage>, ImageDetails> {

    public final ImageFetcher imagePipeline;
    public final FrescoImageConfig factory;
    public DraweeListener controllerListener;

    public ImageControllerBuilder(Context context,
                                  FrescoImageConfig config,
                                  ImageFetcher imagePipeline,
                                  Set<ControllerCallback> controllerCallbacks,
                                  Set<ViewCallback> viewCallbacks) {
        super(context, controllerCallbacks, viewCallbacks);
        this.imagePipeline = imagePipeline;
        this.factory = config;
    }

    /**
     * Maps the builder's cache level one-to-one onto the request level. Any other level throws.
     * Listeners are attached only for PipelineDraweeController.
     */
    @Override
    public final AbstractDataSource b(
            ImageViewController controller,
            String controllerId,
            Object request,
            Object callerContext,
            AbstractDraweeControllerBuilder.CacheLevel cacheLevel) {
        ImageRequest imageRequest = (ImageRequest) request;
        ImageFetcher pipeline = this.imagePipeline;
        ImageRequest.RequestLevel requestLevel;
        switch (cacheLevel) {
            case FULL_FETCH:
                requestLevel = ImageRequest.RequestLevel.FULL_FETCH;
                break;
            case DISK_CACHE:
                requestLevel = ImageRequest.RequestLevel.DISK_CACHE;
                break;
            case BITMAP_MEMORY_CACHE:
                requestLevel = ImageRequest.RequestLevel.BITMAP_MEMORY_CACHE;
                break;
            default:
                throw new RuntimeException("Cache level" + cacheLevel + "is not supported. ");
        }

        RequestCallback requestListener = null;
        ForwardingListener forWarder = null;
        // Any other controller type gets a null request listener.
        if (controller instanceof PipelineDraweeController) {
            PipelineDraweeController pipelineController = (PipelineDraweeController) controller;
            // Both listener fields are read under the controller's lock, so they are seen
            // together.
            synchronized (pipelineController) {
                if (pipelineController.cacheListener != null) {
                    forWarder = new ForwardingListener(
                            pipelineController.contextId,
                            pipelineController.cacheListener);
                }
                HashSet hashSet = pipelineController.listeners;
                if (hashSet != null) {
                    RequestCallbacks forwardingListeners = new RequestCallbacks(hashSet);
                    // When a listener set exists, the cache forwarder is added alongside it
                    // instead of replacing it.
                    if (forWarder != null) {
                        forwardingListeners.callbacks.add(forWarder);
                    }
                    requestListener = forwardingListeners;
                }
            }
        }
        // Without a listener set the single forwarder (or null) is used
        if (requestListener == null) {
            requestListener = forWarder;
        }

        AbstractDataSource dataSource;
        // Failures while building the sequence or submitting the fetch do not escape b. A
        // ManualDataSource is returned instead.
        try {
            dataSource = pipeline.submitFetch(
                    pipeline.producerFactory.sequenceFor(imageRequest),
                    imageRequest,
                    requestLevel,
                    callerContext,
                    requestListener,
                    controllerId);
        } catch (Exception e) {
            dataSource = new ManualDataSource<>();
            dataSource.h(e, null);
        }
        return dataSource;
    }

    /**
     * Reuses the current controller if it is a PipelineDraweeController. Otherwise it creates one
     * from the config, then initializes it and attaches the listener.
     */
    @Override
    public final PipelineDraweeController c() {
        ValueSupplier<ImageDataSource<Object>> supplier;
        PerfTracer.mark();
        try {
            ImageViewController abstractDraweeController = f;
            // A new controllerId is taken on every call, even when the controller is reused.
            String controllerId = String.valueOf(i.getAndIncrement());
            PipelineDraweeController pipelineDraweeController;
            if (abstractDraweeController instanceof PipelineDraweeController) {
                pipelineDraweeController = (PipelineDraweeController) abstractDraweeController;
            } else {
                FrescoImageConfig config = this.factory;
                Resources resources = config.resources;
                DelayedReleaser releaser = config.releaser;
                DrawableCreator drawableCreator = config.drawableCreator;
                Executor executor = config.executor;
                ImageMemoryCache<ImageCacheKey, DecodedImage> memoryCache = config.memoryCache;
                ImmutableList<DrawableCreator> drawableCreators = config.drawableCreators;
                pipelineDraweeController = new PipelineDraweeController(
                        resources, releaser, drawableCreator, executor, memoryCache, drawableCreators);
                ValueSupplier<Boolean> featureSupplier = config.featureSupplier;
                // The feature flag is read only when a controller is created. A reused controller
                // keeps its earlier value.
                if (featureSupplier != null) {
                    pipelineDraweeController.featureEnabled = featureSupplier.get().booleanValue();
                }
            }

            Object request = d;
            BitmapKey cacheKey = null;
            if (request != null) {
                // This supplier always fetches at FULL_FETCH.
                CacheLevel cacheLevel = CacheLevel.FULL_FETCH;
                Object callerContext = this.c;
                supplier = new com.facebook.drawee.controller.a_2(
                        this, pipelineDraweeController, controllerId, request, callerContext, cacheLevel);
            } else {
                supplier = null;
            }

            // This guarantees that initialize never receives a null supplier.
            if (supplier == null) {
                supplier = new EmptySourceSupplier();
            }

            ImageRequest imageRequest = d;
            KeyFactory keyFactory = this.imagePipeline.keyFactory;
            // cacheKey stays null when there is no key factory or no request. The cast throws
            // ClassCastException for any KeyFactory other than DefaultKeyFactory.
            if (keyFactory != null && imageRequest != null) {
                Object callerContext = this.c;
                cacheKey = ((DefaultKeyFactory) keyFactory).bitmapKey(imageRequest, callerContext);
            }

            // A reused controller is reinitialized here with the new supplier and id.
            pipelineDraweeController.initialize(
                    supplier,
                    controllerId,
                    cacheKey,
                    this.c);
            pipelineDraweeController.attachListener(this.controllerListener, this);
            return pipelineDraweeController;
        } finally {
            // Runs on every exit path, pairing with the mark at entry.
            PerfTracer.mark();
        }
    }
}
