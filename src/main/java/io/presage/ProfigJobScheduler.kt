/*
 * Schedules ProfigJobService as a single delayed job through Android's JobScheduler, and cancels
 * it by the same fixed job id.
 */
package io.presage

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import io.presage.common.profig.schedule.ProfigJobService

internal class ProfigJobScheduler(private val context: Context) : ProfigScheduler {

    private val jobScheduler: JobScheduler =
            context.getSystemService(Context.JOBSCHEDULER_SERVICE) as JobScheduler

    override fun schedule(freqMs: Long) {
        val component = ComponentName(context, ProfigJobService::class.java)
        // Reusing one id means each schedule call replaces any pending job with this id.
        val builder = JobInfo.Builder(475439765, component)
        // For example, freqMs 60000 gives an earliest run at 60 s and a deadline at 72 s.
        builder.setMinimumLatency(freqMs)
        // Allow the job to run up to 20% later than the requested delay
        builder.setOverrideDeadline((freqMs.toDouble() * 1.2).toLong())
        // NETWORK_TYPE_ANY still needs some connection before the job runs.
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
        builder.setRequiresCharging(false)
        builder.setRequiresDeviceIdle(false)

        jobScheduler.schedule(builder.build())
    }

    override fun cancel() {
        // Matches the id used in schedule.
        jobScheduler.cancel(475439765)
    }

    companion object

}
