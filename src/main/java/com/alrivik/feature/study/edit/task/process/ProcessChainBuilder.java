/*
 * Builds a processing chain as a singly linked list of ChainLink objects. Every builder shares the
 * chain's head and keeps its own tail. Each append method links a new ChainLink after that tail
 * and returns a new builder whose tail is the new link, so the type parameters follow the last
 * step's output. LazyNodeLink creates its node through a NodeFactory on first resolve and reuses
 * it. DeferredBranchLink builds a sub-chain from the runtime input when executed and splices it
 * in. TagLookupLink carries a tag that a TagResolver maps to a ThrottledTaskQueue.
 */
package com.alrivik.feature.study.edit.task.process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.context2.Logger2;
import com.alrivik.feature.study.edit.task.ThrottledTaskQueue;

public class ProcessChainBuilder<Input, Output, Global> {


    @NonNull
    protected ChainLink<Global> head;
    /**
     * The link the next append attaches to. Appending twice from the same builder replaces the
     * earlier successor, because setNext overwrites it.
     */
    protected final ChainLink<Global> tail;

    public ProcessChainBuilder(ChainLink<Global> tail) {
        this.tail = tail;
    }

    /**
     * The chain starts with one link that is both head and tail.
     */
    public static <Input, Output, Global> ProcessChainBuilder<Input, Output, Global> fromNode(@NonNull IProcessNode<Input, Output, Global> node) {
        NodeFactory<Input, Output, Global> factory =
                new FixedNodeFactory<>(node, null);
        LazyNodeLink<Global> head = new LazyNodeLink<>(factory);
        ProcessChainBuilder<Input, Output, Global> builder =
                new ProcessChainBuilder<>(head);
        builder.head = head;
        return builder;
    }

    /**
     * The head step ignores its input and always emits the value, null included; the Class
     * argument only fixes the Global type.
     */
    public static <NotUse, Input, Global> ProcessChainBuilder<NotUse, Input, Global> fromValue(@Nullable Input value, Class<Global> ignored) {
        ProcessPlaceholder holder = null;
        NodeFactory<NotUse, Input, Global> factory =
                new FixedNodeFactory<>(new ValueNode<>(value), holder);
        LazyNodeLink<Global> head = new LazyNodeLink<>(factory);
        ProcessChainBuilder<NotUse, Input, Global> builder =
                new ProcessChainBuilder<>(head);
        builder.head = head;
        return builder;
    }

    /**
     * Input and output types both stay Output, because the tag link carries no node that
     * transforms data.
     */
    public ProcessChainBuilder<Output, Output, Global> withTag(@NonNull String tag) {
        TagLookupLink<Global> tagLink = new TagLookupLink<>(tag);
        tail.setNext(tagLink);
        ProcessChainBuilder<Output, Output, Global> next = new ProcessChainBuilder<>(tagLink);
        next.head = this.head;
        return next;
    }

    public ChainLink<Global> getHead() {
        return head;
    }

    /**
     * FixedNodeFactory always returns this same instance, so every run of the chain reuses one
     * node object.
     */
    public <NextInput> ProcessChainBuilder<Output, NextInput, Global> then(@NonNull IProcessNode<Output, NextInput, Global> next) {
        Logger2.assertTrue(next != null);
        ProcessPlaceholder holder = null;
        NodeFactory<Output, NextInput, Global> factory =
                new FixedNodeFactory<>(next, holder);
        LazyNodeLink<Global> link = new LazyNodeLink<>(factory);
        tail.setNext(link);
        ProcessChainBuilder<Output, NextInput, Global> nextBuilder =
                new ProcessChainBuilder<>(link);
        nextBuilder.head = this.head;
        return nextBuilder;
    }

    /**
     * The factory runs on the link's first resolve with that call's input and context, and its
     * node is then cached.
     */
    public <NextInput> ProcessChainBuilder<Output, NextInput, Global> thenFactory(@NonNull NodeFactory<Output, NextInput, Global> factory) {
        Logger2.assertTrue(factory != null);
        LazyNodeLink<Global> link = new LazyNodeLink<>(factory);
        tail.setNext(link);
        ProcessChainBuilder<Output, NextInput, Global> nextBuilder =
                new ProcessChainBuilder<>(link);
        nextBuilder.head = this.head;
        return nextBuilder;
    }

    /**
     * Wraps the function in a FunctionNode that always reports success with the function's return
     * value.
     */
    public <NextInput> ProcessChainBuilder<Output, NextInput, Global> thenFunction(@NonNull String name, @NonNull ProcessFunction<Output, NextInput, Global> next) {
        Logger2.assertTrue(next != null);
        ProcessPlaceholder holder = null;
        IProcessNode<Output, NextInput, Global> node
                = new FunctionNode<>(name, next);
        NodeFactory<Output, NextInput, Global> factory =
                new FixedNodeFactory<>(node, holder);
        LazyNodeLink<Global> link = new LazyNodeLink<>(factory);
        tail.setNext(link);
        ProcessChainBuilder<Output, NextInput, Global> nextBuilder =
                new ProcessChainBuilder<>(link);
        nextBuilder.head = this.head;
        return nextBuilder;
    }


    /**
     * The sub-chain is built only when the link is executed, so it can depend on the step's
     * runtime input.
     */
    public <NextInput> ProcessChainBuilder<Output, NextInput, Global> thenChainFactory(
            @NonNull ChainFactory<Output, NextInput, Global> factory) {
        Logger2.assertTrue(factory != null);
        DeferredBranchLink<Global> link = new DeferredBranchLink<>(factory);
        tail.setNext(link);
        ProcessChainBuilder<Output, NextInput, Global> nextBuilder =
                new ProcessChainBuilder<>(link);
        nextBuilder.head = this.head;
        return nextBuilder;
    }


    /**
     * Maps a tag to a task queue and may return null when no queue matches.
     */
    public interface TagResolver<G> {
        @Nullable
        ThrottledTaskQueue<G> findQueue(@Nullable String tag);
    }

    /**
     * Ignores both the input and the context and always returns the node given at construction.
     */
    private static class FixedNodeFactory<I, O, G> implements NodeFactory<I, O, G> {
        private final IProcessNode<I, O, G> node;

        FixedNodeFactory(IProcessNode<I, O, G> node, ProcessPlaceholder ignored) {
            this.node = node;
        }

        @Override
        public IProcessNode<I, O, G> createNode(I input, IProcessNode.NodeContext<G> context) {
            return node;
        }
    }

    /**
     * Named "just"; reports success with its stored value whatever input it receives.
     */
    private static class ValueNode<Input, Output, Global> extends IProcessNode<Input, Output, Global> {

        private final Output value;

        public ValueNode(@Nullable Output value) {
            super("just");
            this.value = value;
        }

        @Override
        protected void processInner(@NonNull IProcessNode.NodeContext<Global> context, Input input, @NonNull IProcessNode.ResultCallback<Output, Global> callback) {
            callback.onResult(true, context, value);
        }
    }

    /**
     * Only the head of the returned builder is used; DeferredBranchLink finds the branch's end by
     * walking getNext from there.
     */
    public interface ChainFactory<I, O, G> {
        ProcessChainBuilder<I, O, G> createChain(I input, IProcessNode.NodeContext<G> context);
    }

    /**
     * Holds one node, created lazily, plus the link to the next step; execute does nothing for
     * this kind.
     */
    public static class LazyNodeLink<G> implements ChainLink<G> {

        private IProcessNode<?, ?, G> node;

        private final NodeFactory factory;

        private ChainLink<G> next;

        public LazyNodeLink(NodeFactory factory) {
            this.factory = factory;
        }

        @Override
        @NonNull
        public IProcessNode<?, ?, G> resolve(Object input, IProcessNode.NodeContext<G> context) {
            // The first call's input and context decide which node is created; later calls return
            // the cached node whatever their arguments.
            if (node == null) {
                node = (IProcessNode<?, ?, G>) factory.createNode(input, context);
            }
            return node;
        }

        @Override
        public ChainLink<G> getNext() {
            return next;
        }

        @Override
        public void setNext(ChainLink<G> next) {
            this.next = next;
        }

        @Override
        public void execute(Object input, IProcessNode.NodeContext<G> context) {
            // do nothing
        }
    }

    /**
     * After execute, this link stands in for the first link of the built branch: resolve and
     * getNext both go through the branch head. resolve reads branch, which only execute sets, so
     * execute must come first.
     */
    public static class DeferredBranchLink<G> implements ChainLink<G> {

        private ChainLink<G> branch;
        private ChainLink<G> next;
        private boolean executed;
        private final ChainFactory factory;

        public DeferredBranchLink(ChainFactory<?, ?, G> factory) {
            this.factory = factory;
        }

        @Override
        @NonNull
        public IProcessNode<?, ?, G> resolve(Object input, IProcessNode.NodeContext<G> context) {
            return branch.resolve(input, context);
        }

        @Override
        public ChainLink<G> getNext() {
            // Before execute this returns the appended successor; after it, traversal goes into
            // the branch, whose last link points back to that successor.
            return executed ? branch.getNext() : next;
        }

        @Override
        public void setNext(ChainLink<G> next) {
            this.next = next;
        }

        @Override
        public void execute(Object input, IProcessNode.NodeContext<G> context) {
            // A second call asserts and then returns, so the branch is built only once.
            Logger2.assertFalse(executed);
            if (executed) {
                return;
            }
            executed = true;
            ProcessChainBuilder<?, ?, G> helper = factory.createChain(input, context);
            ChainLink<G> link = helper.head;
            // Only one level is unwrapped: a deferred head is executed and replaced by its own
            // branch, so this link never points at another DeferredBranchLink head.
            if (link instanceof DeferredBranchLink) {
                ((DeferredBranchLink) link).execute(input, context);
                link = ((DeferredBranchLink) link).branch;
            }
            branch = link;
            ChainLink<G> end = link;
            // Walks to the branch's last link and attaches this link's successor there. For
            // example, A→D→C with a branch X→Y becomes A→(D acting as X)→Y→C.
            while (end.getNext() != null) {
                end = end.getNext();
            }
            end.setNext(next);
        }
    }

    /**
     * Base for links that carry no node and instead describe themselves and may look up a task
     * queue by tag.
     */
    public abstract static class AbstractChainLink<G> implements ChainLink<G> {

        private ChainLink<G> next;

        @Override
        @NonNull
        public IProcessNode<?, ?, G> resolve(Object input, IProcessNode.NodeContext<G> context) {
            return null;
        }

        @Override
        public ChainLink<G> getNext() {
            return next;
        }

        @Override
        public void setNext(ChainLink<G> next) {
            this.next = next;
        }

        @Override
        public void execute(Object input, IProcessNode.NodeContext<G> context) {
            // do nothing
        }

        @Nullable
        public abstract ThrottledTaskQueue<G> resolveTag(@Nullable ProcessChainBuilder.TagResolver<G> tagResolver);

        @NonNull
        public abstract String describe();
    }

    /**
     * Runs synchronously; FunctionNode reports its return value straight away, and an exception
     * from apply propagates out of processInner.
     */
    public interface ProcessFunction<I, O, G> {
        O apply(IProcessNode.NodeContext<G> context, I input);
    }

    /**
     * A chain element: resolve gives the node for a step, getNext and setNext link the list, and
     * execute lets a link prepare itself from the runtime input.
     */
    public interface ChainLink<G> {
        @NonNull
        IProcessNode<?, ?, G> resolve(Object input, IProcessNode.NodeContext<G> context);

        ChainLink<G> getNext();

        void setNext(ChainLink<G> next);

        void execute(Object input, IProcessNode.NodeContext<G> context);
    }

    public static class FunctionNode<I, O, G> extends IProcessNode<I, O, G> {

        @NonNull
        private final ProcessFunction<I, O, G> function;

        public FunctionNode(@NonNull String name, @NonNull ProcessFunction<I, O, G> function) {
            super(name);
            this.function = function;
        }

        @Override
        protected void processInner(@NonNull IProcessNode.NodeContext<G> context, I input, @NonNull IProcessNode.ResultCallback<O, G> callback) {
            // Success is reported unconditionally; a null return is passed on as the output.
            callback.onResult(true, context, function.apply(context, input));
        }
    }

    public static class TagLookupLink<G> extends AbstractChainLink<G> {

        @NonNull
        private final String tag;

        public TagLookupLink(@NonNull String tag) {
            this.tag = tag;
        }

        @Nullable
        @Override
        public ThrottledTaskQueue<G> resolveTag(@Nullable TagResolver<G> resolver) {
            // Returns null when there is no resolver, and otherwise whatever the resolver finds,
            // which may also be null.
            return resolver == null ? null : resolver.findQueue(tag);
        }

        @NonNull
        @Override
        public String describe() {
            return "tag:" + tag;
        }
    }

}
