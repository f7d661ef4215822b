package com.syvilia.telehealth.ui.viewModels.meeting
