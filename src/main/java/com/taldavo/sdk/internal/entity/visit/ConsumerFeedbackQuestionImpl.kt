/*
 * A feedback question asked after a visit, parsed from JSON, with the answer the consumer gives:
 * the question, the answers offered, and whether an answer is required.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.entity.visit.ConsumerFeedbackQuestion
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class ConsumerFeedbackQuestionImpl : AbsSDKEntity(), ConsumerFeedbackQuestion {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(ConsumerFeedbackQuestionImpl::class.java)
    }

    @SerializedName("questionText")
    @Expose
    private var questionText: String? = null

    @SerializedName("answerOptions")
    @Expose
    private var answerOptions: List<String>? = null

    @SerializedName("required")
    @Expose
    private var required: Boolean = false

    @SerializedName("questionAnswer")
    @Expose
    private var questionAnswer: String? = null

    fun getQuestionText(): String? = questionText

    fun getAnswerOptions(): List<String> = answerOptions ?: emptyList()

    fun isRequired(): Boolean = required

    fun getQuestionAnswer(): String? = questionAnswer

    fun setQuestionAnswer(questionAnswer: String?) {
        this.questionAnswer = questionAnswer
    }
}
