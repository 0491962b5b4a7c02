/*
 * Unit tests for CreatedCoroutine, RestrictedContinuation, SuspendLambda and the IndexedCollection
 * iterator. Each test drives a coroutine piece by hand and checks what its completion received, or
 * what an interceptor got back.
 */
package app

import app.coroutine.CreatedCoroutine
import app.coroutines.RestrictedContinuation
import app.coroutines.SuspendLambda
import app.iterator.IndexedCollection
import app.iterator.iterator
import org.junit.Assert.*
import org.junit.Test
import kotlin.coroutines.*
import kotlin.coroutines.intrinsics.*

class LibraryPiecesTest {
    // JUnit creates a new instance for each test, so this list starts empty in every test.
    private val results = mutableListOf<Result<Any?>>()
    // The optional context lets a test put an interceptor where the code under test can find it.
    private fun completion(ctx: CoroutineContext = EmptyCoroutineContext) = Continuation<Any?>(ctx) { results += it }

    // This interceptor does not wrap continuations. It only records the ones released back to it.
    private class Releasing : AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {
        val released = mutableListOf<Continuation<*>>()
        override fun <T> interceptContinuation(continuation: Continuation<T>) = continuation
        override fun releaseInterceptedContinuation(continuation: Continuation<*>) { released += continuation }
    }

    @Test fun createdCoroutineRunsBlockWithReceiver() {
        // The block runs with "abc" as its receiver, so length gives 3.
        CreatedCoroutine<String, Int>(completion(), { length }, "abc").resumeWith(Result.success(Unit))
        assertEquals(listOf(Result.success<Any?>(3)), results)
    }

    @Test fun createdCoroutineHandsOnResultAfterSuspensionAndFailsOnThirdResume() {
        var saved: Continuation<Int>? = null
        // The block suspends on the first resume. Resuming the saved continuation with 4 then
        // completes it with 3 + 4 = 7.
        val co = CreatedCoroutine<String, Int>(completion(), {
            length + suspendCoroutineUninterceptedOrReturn<Int> { saved = it; COROUTINE_SUSPENDED }
        }, "abc")
        co.resumeWith(Result.success(Unit))
        assertTrue(results.isEmpty())
        saved!!.resume(4)
        assertEquals(listOf(Result.success<Any?>(7)), results)
        // Fails either by throwing or by handing a failure to the completion.
        val thrown = runCatching { co.resumeWith(Result.success(Unit)) }.isFailure
        // A third resume must fail, either by throwing or by handing a failure to the completion.
        assertTrue(thrown || results.last().isFailure)
    }

    @Test fun releasedContinuationGoesBackToInterceptor() {
        val interceptor = Releasing()
        val co = CreatedCoroutine<Unit, Unit>(completion(interceptor), {}, Unit)
        val intercepted = completion()
        // intercepted is set directly, so the release on completion has a known object to hand
        // back.
        co.intercepted = intercepted
        co.resumeWith(Result.success(Unit))
        // The release must happen exactly once, and with that same object.
        assertEquals(listOf<Any>(intercepted), interceptor.released)
    }

    @Test fun restrictedContinuationRefusesNonEmptyContext() {
        assertThrows(IllegalArgumentException::class.java) {
            // A completion whose context holds an interceptor is not empty, so the constructor
            // must throw.
            object : RestrictedContinuation(completion(Releasing())) {
                override fun invokeSuspend(result: Result<Any?>) = result
            }
        }
    }

    @Test fun suspendLambdaWithoutCompletionRendersAsLambda() {
        val lambda = object : SuspendLambda(1, null), (Any?) -> Any? {
            override fun invokeSuspend(result: Result<Any?>) = result
            override fun invoke(p: Any?) = p
        }
        // With a null completion and arity 1, toString renders the lambda's function type.
        assertEquals("Function1<java.lang.Object, java.lang.Object>", lambda.toString())
    }

    @Test fun iteratorWalksGrowingCollection() {
        val items = mutableListOf(1)
        val coll = object : IndexedCollection<Int> {
            override fun size() = items.size
            override fun get(index: Int) = items[index]
        }
        val seen = mutableListOf<Int>()
        // The iterator rereads size on each step. Starting from [1], 2 is added while at 1 and 3
        // while at 2, which yields 1, 2, 3.
        for (x in coll) { seen += x; if (x < 3) items += x + 1 }
        assertEquals(listOf(1, 2, 3), seen)
    }
}
