/*
 * Stand-in data for the telehealth SDK's REST server (SdkServer): the initialization lists, the
 * accounts (consumers with their passwords and third-party tokens) and the legal texts the server
 * starts with. Every start of the server begins again from this seed.
 */
package com.taldavo.sdkserver;

final class SdkSeed {

    private SdkSeed() {
    }

    static final String JSON = """
        {
          "initialization": {
            "systemConfiguration": {
              "multipleVideoParticipantsEnabled": true,
              "maxVideoInvites": 3,
              "consumerAddressRequired": false,
              "multiCountry": false
            },
            "languages": [
              {"resourceKey": "en", "value": "English"},
              {"resourceKey": "es", "value": "Español"}
            ],
            "countries": [
              {"code": "US", "name": "United States"}
            ],
            "states": [
              {"code": "NY", "name": "New York", "country": {"code": "US", "name": "United States"}, "legalResidence": true},
              {"code": "NJ", "name": "New Jersey", "country": {"code": "US", "name": "United States"}, "legalResidence": true},
              {"code": "CT", "name": "Connecticut", "country": {"code": "US", "name": "United States"}, "legalResidence": true},
              {"code": "CA", "name": "California", "country": {"code": "US", "name": "United States"}, "legalResidence": false}
            ],
            "creditCards": [],
            "providerTypes": [],
            "messageTopics": [],
            "relationshipsToSubscriber": [],
            "healthPlans": [],
            "reminderOptions": [],
            "providerSearchTypes": [],
            "practiceSearchTypes": [],
            "platformTypes": [],
            "modalityVendors": []
          },
          "accounts": [
            {
              "username": "ann@example.com",
              "password": "Secret1!",
              "token": "ann-partner-token",
              "member": {
                "id": {"encryptedId": "c-ann-01"},
                "firstName": "Ann", "middleInitial": "B", "lastName": "Example",
                "gender": "F", "dob": "1985-04-12",
                "email": "ann@example.com", "phone": "2125550100",
                "dependent": false,
                "legalResidence": {"code": "NY", "name": "New York", "country": {"code": "US", "name": "United States"}, "legalResidence": true}
              }
            },
            {
              "username": "bob@example.com",
              "password": "Secret2!",
              "token": "bob-partner-token",
              "outstandingDisclaimer": "memberDisclaimer",
              "member": {
                "id": {"encryptedId": "c-bob-02"},
                "firstName": "Bob", "lastName": "Sample",
                "gender": "M", "dob": "1979-11-02",
                "email": "bob@example.com", "phone": "2015550123",
                "dependent": false,
                "legalResidence": {"code": "NJ", "name": "New Jersey", "country": {"code": "US", "name": "United States"}, "legalResidence": true}
              }
            }
          ],
          "legalTexts": {
            "memberDisclaimer": {
              "title": "Updated terms of use",
              "required": true,
              "legalText": "<p>By continuing you accept the updated terms of use.</p>"
            },
            "enrollmentDisclaimer": {
              "title": "Enrollment disclaimer",
              "legalText": "<p>Telehealth visits do not replace emergency care. Call 911 in an emergency.</p>"
            }
          }
        }
        """;
}
